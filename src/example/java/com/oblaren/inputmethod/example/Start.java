package com.oblaren.inputmethod.example;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: mvn -q test -Dtest=Start -Dkeys="n i h a o #0" types the keys (a key by its label
 * or code, #N the candidate at place N) into an editor bound to GBIme and prints what the editor
 * holds, the composing text and the candidates after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

	@Test
	public void run() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		System.out.println("started: " + host.describe());
		for (String step : System.getProperty("keys", "").trim().split("\\s+")) {
			if (step.length() == 0) {
				continue;
			}
			if (step.startsWith("#")) {
				host.tapCandidate(Integer.parseInt(step.substring(1)));
			} else {
				host.press(step);
			}
			System.out.println(step + " -> " + host.describe());
		}
	}
}
