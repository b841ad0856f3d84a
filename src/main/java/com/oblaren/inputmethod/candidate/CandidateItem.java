/*
 * Mutable holder for a candidate's text, type and layout values, created either empty for pooling
 * or with text and type.
 */
package com.oblaren.inputmethod.candidate;

public final class CandidateItem {
		public String text;
		public int count;
		public int type;
		public int weight;
		public float scale ;
		public float textSize;
		
		public CandidateItem() {
			
		}
		
		public CandidateItem(String text ,int type ){
			this.text = text;
			this.type = type;
		}
		
		
	}
