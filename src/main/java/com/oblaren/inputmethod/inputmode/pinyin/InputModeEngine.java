/*
 * Wraps the native input engine, reached through static GBEngineApi calls, as one shared instance.
 * It loads dictionaries, feeds keys to the engine and exposes the resulting pinyin, composing,
 * hint and candidate strings. setDictionary records the dictionary bytes, language and mode. When
 * a call has switched the native side to another language, reloadEngine replays that state
 * together with the saved segment, user options and cached keys. Key input goes through sendKey2,
 * which maps a few key codes, passes them on and then refreshes the cached strings in
 * updateCandidates. Word import, export and phrase addition switch the native engine to the
 * requested language for their work and afterwards restore it through reloadEngine or reinitIM2.
 */
package com.oblaren.inputmethod.inputmode.pinyin;

import android.content.Context;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateSource;
import com.oblaren.gbime.engine.CoincidingCandidates;
import com.oblaren.gbime.engine.Engine;
import com.oblaren.gbime.engine.EngineHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.GBEngineApi;
import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.gbime.engine.InputSegment;
import com.oblaren.gbime.engine.InputSession;
import com.oblaren.gbime.engine.ResultCallback;
import com.oblaren.gbime.engine.TextProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class InputModeEngine implements ResultCallback, Engine {
   /**
    * Created lazily by getInstance. The Context from the first caller is the one kept.
    */
   private static volatile InputModeEngine instance = null;
   /**
    * Static, so the shift state set by setShiftState2 is shared rather than tied to one instance.
    * applyInputState reads it.
    */
   private static boolean shiftPressed = false;
   /**
    * When true, applyInputState sends state 0 whatever the shift state is, and isChineseOutput
    * reports true.
    */
   private boolean punctuationMode;
   /**
    * Keys registered with the native engine through addCacheEntry, kept so reloadEngine can
    * register them again. Stays null until the first key is added.
    */
   private ArrayList cacheEntries;
   /**
    * dictData, dictVersion and userDictData hold the arguments of the last successful
    * setDictionary, which reloadEngine passes back in.
    */
   private byte[] dictData;
   private int dictVersion;
   /**
    * Always an empty array. It is handed to the CoincidingCandidates handler.
    */
   private String[] fallbackNames;
   private Context context;
   /**
    * Used by convertText only when the language is 4 and simplifiedOutput is set.
    */
   private EngineHolder converter;
   private InputSession engineHandler;
   private CandidateSource dictionaryHandler;
   private TextProvider userDictManager;
   /**
    * The four text fields are refreshed by updateCandidates and emptied by reset.
    */
   private String composingText;
   private String candidateText;
   private String pinyinText;
   private String hintText;
   private boolean simplifiedOutput;
   private byte[] userDictData;
   /**
    * Id returned by the native user-dictionary load in setDictionary, then activated there.
    */
   private int userDictId;
   /**
    * Options applied through addUserOption, at most one per key as judged by matchesKey.
    * reloadEngine replays them.
    */
   private ArrayList userOptions;
   /**
    * Last segment passed to setSegment, reapplied by reloadEngine.
    */
   private InputSegment engineConfig;
   /**
    * Codes 4 and 9 get special handling throughout this class. The value is 0 until setDictionary
    * runs.
    */
   private int language;
   /**
    * In mode 0, sendKey2 echoes the key as composing text without calling the engine. Modes 2 and
    * 3 take candidates from a different native call.
    */
   private int inputMode;

   /**
    * Every text field is set to an empty string, so the text getters return empty strings until
    * the first refresh. The handlers receive this object.
    */
   private InputModeEngine(Context context) {
      this.language = 0;
      this.inputMode = 0;
      this.composingText = "";
      this.candidateText = "";
      this.pinyinText = "";
      this.hintText = "";
      this.dictionaryHandler = null;
      this.engineHandler = null;
      this.userDictManager = null;
      this.fallbackNames = new String[0];
      this.context = context;
      this.engineHandler = new EngineUtils(context, this);
      this.dictionaryHandler = new CoincidingCandidates(this, this.fallbackNames);
      this.userDictManager = new TextProvider(this);
      this.converter = EngineHolder.getInstance(context);
   }

   /**
    * Registers each key with the native engine only once. Null or zero-length keys, and keys whose
    * bytes match an existing entry under Arrays.equals, are skipped and return 0. For a new key,
    * the native result is returned. When handleOut is given, its first slot is copied into the
    * entry's handle. The entry is added to the list whatever the native call returns.
    */
   private int addCacheEntry(byte[] key, int keyLength, int entryLanguage, int[] handleOut) {
      int result = 0;
      if(key != null && keyLength != 0) {
         if(this.cacheEntries == null) {
            this.cacheEntries = new ArrayList();
         }

         int index;
         // Linear scan that stops at the first entry with matching bytes. It leaves index equal to
         // the list size when no entry matches.
         for(index = 0; index < this.cacheEntries.size() && !Arrays.equals(key, ((CacheEntry)this.cacheEntries.get(index)).key); ++index) {
            ;
         }

         if(index == this.cacheEntries.size()) {
            CacheEntry entry = new CacheEntry(this, key, keyLength);
            result = GBEngineApi.bbc(key, keyLength, entryLanguage, handleOut);
            if(handleOut != null) {
               entry.handle = handleOut[0];
            }

            this.cacheEntries.add(entry);
         }
      }

      return result;
   }

   /**
    * Static pass-through to the native call. No instance state is read or changed.
    */
   public static int encodeBytes(byte[] data, int[] out) {
      return GBEngineApi.bca(data, out);
   }

   /**
    * Later calls ignore their context argument and return the instance built by the first call.
    */
   public static InputModeEngine getInstance(Context context) {
      if(instance == null) {
         instance = new InputModeEngine(context);
      }

      return instance;
   }

   /**
    * Pulls the pinyin, composing, hint and candidate strings from the native engine, then clears
    * both handlers. In modes 2 and 3 the candidate comes from a separate native call. If that text
    * is null or empty, a second native call is tried, and a null result there becomes an empty
    * string. Non-empty candidates pass through convertText. Always returns true.
    */
   private boolean updateCandidates() {
      this.pinyinText = GBEngineApi.bcaa();
      this.composingText = GBEngineApi.abc();
      this.hintText = GBEngineApi.aaca();
      if(this.inputMode != 2 && this.inputMode != 3) {
         this.candidateText = GBEngineApi.aad();
      } else {
         String text = GBEngineApi.abb();
         // Replace radical variants with regular characters
         if(this.inputMode == 2 && text != null && (text.contains("\u2e8c") || text.contains("\u2eae") || text.contains("\ue822") || text.contains("\ue836"))) {
            // Only mode 2 is rewritten. Each matched character is replaced throughout the string
            // in one step, and every replacement swaps one char for one char. Because the length
            // never changes, the loop bound stays valid while text is reassigned.
            for(int index = 0; index < text.length(); ++index) {
               String ch = text.substring(index, index + 1);
               if(!ch.equals("\ue822") && !ch.equals("\u2e8c")) {
                  if(ch.equals("\ue836") || ch.equals("\u2eae")) {
                     text = text.replace(ch, "\u7af9");
                  }
               } else {
                  text = text.replace(ch, "\u5c0f");
               }
            }
         }

         this.candidateText = text;
      }

      // Falls back to another native call when the mode-specific source produced nothing.
      if(this.candidateText == null || this.candidateText.length() == 0) {
         this.candidateText = GBEngineApi.aba();
      }

      if(this.candidateText == null) {
         this.candidateText = "";
      } else if(this.candidateText.length() > 0) {
         this.candidateText = this.convertText(this.candidateText);
      }

      this.engineHandler.clear();
      this.dictionaryHandler.clear();
      return true;
   }

   /**
    * Restores the native engine to this object's saved state after a call has switched it to
    * another language. It reloads the dictionaries, language and mode, then the segment, then the
    * user options in list order, then the cached keys. Nothing happens if no dictionary was ever
    * set, because setDictionary returns false for a null dict. Each saved key goes through
    * addCacheEntry again, which refills cacheEntries with fresh handles.
    */
   private void reloadEngine() {
      if(this.setDictionary(this.dictData, this.userDictData, this.language, this.inputMode, this.dictVersion)) {
         this.reinitIM2();
         this.setSegment(this.engineConfig);
         if(this.userOptions != null && this.userOptions.size() != 0) {
            Iterator iterator = this.userOptions.iterator();

            while(iterator.hasNext()) {
               this.addUserOption((IndexTriple)iterator.next());
            }
         }

         // The copy is needed because clearEntries removes every element from cacheEntries, which
         // would empty the list before it is replayed.
         ArrayList savedEntries = this.cacheEntries == null ? null : new ArrayList(this.cacheEntries);
         this.clearEntries(0);
         if(savedEntries != null) {
            for(int index = 0; index < savedEntries.size(); ++index) {
               CacheEntry entry = (CacheEntry)savedEntries.get(index);
               int[] handleOut = new int[1];
               this.addCacheEntry(entry.key, entry.keyLength, this.language, handleOut);
            }
         }
      }

   }

   /**
    * Maps the flags to a native state: punctuation mode gives 0, otherwise shift gives 4 and no
    * shift gives 5. For example, punctuationMode false with shiftPressed true sends 4.
    */
   private void applyInputState() {
      int state;
      if(!this.punctuationMode) {
         if(shiftPressed) {
            state = 4;
         } else {
            state = 5;
         }
      } else {
         state = 0;
      }

      GBEngineApi.bcab(state);
   }

   /**
    * Calls the native bbd with 0 whatever argument is passed in. It then empties cacheEntries from
    * the end and returns the native result.
    */
   public final int clearEntries(int unused) {
      int result = GBEngineApi.bbd(0);
      if(this.cacheEntries != null) {
         for(int index = this.cacheEntries.size() - 1; index >= 0; --index) {
            int handle = ((CacheEntry)this.cacheEntries.get(index)).handle;
            this.cacheEntries.remove(index);
         }
      }

      return result;
   }

   /**
    * Reads a word file in which each line holds a word, optionally followed by a spelling. It
    * returns how many words the native side accepted with result 0. If targetLanguage differs from
    * the current one, the target dictionaries are loaded first and reloadEngine restores the
    * current setup afterwards. A missing or empty file returns 0 without switching languages. For
    * example, the line "foo\tb~ar" adds "foo" with spelling "bar".
    */
   public final int importWordFile(int targetLanguage, byte[] targetDictData, byte[] targetUserDictData, String path) {
      List lines = EngineUtils2.readLinesFile(path);
      int count;
      if(lines != null && lines.size() > 0) {
         if(targetLanguage != this.language) {
            EngineUtils2.addEngineData(targetLanguage, 0, targetDictData);
            GBEngineApi.b();
            EngineUtils2.setEngineData(targetLanguage, 0, targetUserDictData);
            EngineUtils2.setLanguage(targetLanguage, 0);
         }

         count = 0;
         String spelling = null;
         String word = null;
         Iterator iterator = lines.iterator();

         while(iterator.hasNext()) {
            String line = (String)iterator.next();
            spelling = null;
            word = null;
            // Splits on each single tab or space. A leading separator gives an empty word, which
            // is skipped. Two separators in a row give an empty spelling. Tokens after the second
            // are ignored.
            String[] parts = line.split("\t| ");
            if(parts.length > 0) {
               word = parts[0];
               if(parts.length > 1) {
                  spelling = parts[1];
                  if(spelling != null) {
                     // Strips '~', the same character exportWordFile passes when it asks for
                     // spellings.
                     spelling = spelling.replace("~", "");
                  }
               }
            }

            if(word != null && word.length() > 0 && EngineUtils2.setEngineStrings(word, spelling) == 0) {
               ++count;
            }
         }

         if(targetLanguage != this.language) {
            this.reloadEngine();
         }
      } else {
         count = 0;
      }

      return count;
   }

   /**
    * Adds each non-empty phrase without a spelling and returns how many the native side accepted.
    * For another language, the native engine is switched first: to language 9 with mode 17 when
    * targetLanguage is 9, otherwise to language 4 with mode 1. reloadEngine restores the current
    * state afterwards. Failures are logged and skipped. Null or empty input returns 0 without
    * switching.
    */
   public final int addPhrases(int targetLanguage, String[] phrases) {
      int count = 0;
      if(phrases != null && phrases.length != 0) {
         boolean sameLanguage;
         if(targetLanguage == this.language) {
            sameLanguage = true;
         } else {
            sameLanguage = false;
         }

         if(!sameLanguage) {
            byte languageId;
            if(targetLanguage == 9) {
               languageId = 9;
            } else {
               languageId = 4;
            }

            EngineUtils2.setLanguage(languageId, 0);
            short modeId;
            if(targetLanguage == 9) {
               modeId = 17;
            } else {
               modeId = 1;
            }

            EngineUtils2.internal_setInputMode(modeId);
         }

         for(int index = 0; index < phrases.length; ++index) {
            if(phrases[index] != null && phrases[index].length() != 0) {
               int result = EngineUtils2.setEngineStrings(phrases[index], (String)null);
               if(result == 0) {
                  ++count;
               } else {
                  EngineUtils.logDebug("PinyinDecoderService", "GBMMI.handleInputEvent(GBMMIEventType.Add_ShPhrase) failed rc:" + result);
               }
            }
         }

         if(!sameLanguage) {
            this.reloadEngine();
         }
      }

      return count;
   }

   /**
    * Registers at most the first five keys, always under language 4, and always returns 0. For
    * example, a list of seven keys registers only indexes 0 to 4, and addCacheEntry skips any
    * repeats. A null list registers nothing. The second argument is ignored.
    */
   public final int preloadKeys(ArrayList keys, int unused) {
      int size;
      if(keys != null) {
         size = keys.size();
      } else {
         size = 0;
      }

      int[] handleOut = new int[1];

      for(int index = 0; index < size && index < 5; ++index) {
         byte[] key = (byte[])keys.get(index);
         this.addCacheEntry(key, key.length, 4, handleOut);
      }

      return 0;
   }

   /**
    * Converts only when the language is 4 and simplified output is on, returning the converter's
    * lookup result. In every other case, including null text, the input comes back unchanged.
    */
   public final String convertText(String text) {
      if(text != null && this.language == 4) {
         EngineHolder holder;
         if(this.simplifiedOutput) {
            holder = this.converter;
            return holder.lookup(text);
         }
      }

      return text;
   }

   /**
    * Clears the native input and both handlers, and empties the four cached strings. reinitIM2
    * calls this before re-selecting the language.
    */
   @Override
   public final void reset() {
      GBEngineApi.c();
      this.engineHandler.close();
      this.dictionaryHandler.flush();
      this.pinyinText = "";
      this.composingText = "";
      this.hintText = "";
      this.candidateText = "";
   }

   /**
    * setDictionary registers this object with the native side. Only type 1 results are logged
    * through the context; other types are ignored.
    */
   @Override
   public final void onResult(int type, String text) {
      if(type == 1) {
         EngineUtils2.logInput(this.context, text);
      }

   }

   /**
    * Keeps one option per key. If matchesKey finds an existing one, only its third value is
    * updated in place; otherwise the option is appended. In both cases the option is sent to the
    * native side, and the list lets reloadEngine replay it.
    */
   public final void addUserOption(IndexTriple option) {
      if(this.userOptions == null) {
         this.userOptions = new ArrayList();
      }

      int index;
      for(index = 0; index < this.userOptions.size(); ++index) {
         IndexTriple existing = (IndexTriple)this.userOptions.get(index);
         if(existing.matchesKey(option)) {
            existing.setThird(option.getThird());
            break;
         }
      }

      if(index == this.userOptions.size()) {
         this.userOptions.add(option);
      }

      EngineUtils2.setEngineOption(option.getFirst(), option.getSecond(), option.getThird());
   }

   /**
    * The flag is always stored, but the native state is pushed only when the language is not 4.
    */
   public final void setPunctuationMode(boolean punctuationMode) {
      this.punctuationMode = punctuationMode;
      if(this.language != 4) {
         this.applyInputState();
      }

   }

   /**
    * Passes the candidate to the session handler and then refreshes. Returns true because
    * updateCandidates always does.
    */
   public final boolean applyConfig(Candidate candidate) {
      this.engineHandler.addCandidate(candidate);
      return this.updateCandidates();
   }

   /**
    * A null dict returns false and leaves all state unchanged. Otherwise every argument is stored
    * for reloadEngine and the main dictionary is loaded. When a user dictionary is given, it is
    * loaded, its native id is saved, this object is registered as the modify callback, and that id
    * is activated. The return value only reflects whether dict was non-null.
    */
   public final boolean setDictionary(byte[] dict, byte[] userDict, int dictLanguage, int mode, int version) {
      boolean loaded = false;
      if(dict != null) {
         this.language = dictLanguage;
         this.inputMode = mode;
         this.dictData = dict;
         this.userDictData = userDict;
         this.dictVersion = version;
         EngineUtils2.addEngineData(dictLanguage, 0, dict);
         GBEngineApi.b();
         if(userDict != null) {
            int[] idOut = new int[1];
            GBEngineApi.bcb(userDict, userDict.length, dictLanguage, 0, idOut);
            this.userDictId = idOut[0];
            GBEngineApi.setOnUDBModify(this);
            GBEngineApi.bcba(this.userDictId);
         }

         loaded = true;
      }

      return loaded;
   }

   /**
    * Reports the current input mode.
    */
   @Override
   public final int getType() {
      return this.inputMode;
   }

   /**
    * Writes every word the native enumerator yields to path, one per line, and returns the count.
    * For language 4, a word is followed by a tab and its spelling when getEngineString, given '~',
    * returns a non-empty one; importWordFile reads this format back. A null array or an empty path
    * returns 0 without touching the engine. Language switching and restoring work as in
    * importWordFile.
    */
   public final int exportWordFile(int targetLanguage, byte[] targetDictData, byte[] targetUserDictData, String path) {
      if(targetDictData != null && targetUserDictData != null && path != null && path.length() != 0) {
         if(targetLanguage != this.language) {
            EngineUtils2.addEngineData(targetLanguage, 0, targetDictData);
            GBEngineApi.b();
            EngineUtils2.setEngineData(targetLanguage, 0, targetUserDictData);
            EngineUtils2.setLanguage(targetLanguage, 0);
         }

         ArrayList lines = new ArrayList();
         GBEngineApi.add();
         int count = 0;

         // Enumeration ends when the native call returns null, so the count equals the number of
         // lines written.
         while(true) {
            String word = GBEngineApi.baa();
            if(word == null) {
               break;
            }

            if(targetLanguage == 4) {
               String spelling = EngineUtils2.getEngineString(6, word, '~');
               if(spelling != null && spelling.length() > 0) {
                  word = word + "\t" + spelling;
               }
            }

            lines.add(word);
            ++count;
         }

         EngineUtils2.writeLinesFile(path, lines);
         if(targetLanguage != this.language) {
            this.reloadEngine();
         }

         return count;
      }

      return 0;
   }

   /**
    * Switches language and counts results the same way as addPhrases, but each phrase goes through
    * the native adc call instead of setEngineStrings.
    */
   public final int addUserPhrases(int targetLanguage, String[] phrases) {
      int count = 0;
      if(phrases != null && phrases.length != 0) {
         boolean sameLanguage;
         if(targetLanguage == this.language) {
            sameLanguage = true;
         } else {
            sameLanguage = false;
         }

         if(!sameLanguage) {
            byte languageId;
            if(targetLanguage == 9) {
               languageId = 9;
            } else {
               languageId = 4;
            }

            EngineUtils2.setLanguage(languageId, 0);
            short modeId;
            if(targetLanguage == 9) {
               modeId = 17;
            } else {
               modeId = 1;
            }

            EngineUtils2.internal_setInputMode(modeId);
         }

         for(int index = 0; index < phrases.length; ++index) {
            if(phrases[index] != null && phrases[index].length() != 0) {
               int result = GBEngineApi.adc(phrases[index]);
               if(result == 0) {
                  ++count;
               } else {
                  EngineUtils.logDebug("PinyinDecoderService", "GBMMI.handleInputEvent(GBMMIEventType.Add_ShPhrase) failed rc:" + result);
               }
            }
         }

         if(!sameLanguage) {
            this.reloadEngine();
         }
      }

      return count;
   }

   /**
    * Only stores the flag. convertText reads it on the next candidate refresh.
    */
   public final void setSimplified(boolean simplified) {
      this.simplifiedOutput = simplified;
      if(this.language == 9) {
         ;
      }

   }

   /**
    * Returns whether the key was taken. Key 4103 counts as handled with no native call. Keys 4115,
    * 4117 and 4120 map to 8, 5 and 16; other keys pass through unchanged, and a resulting 0 is not
    * handled. In mode 0 the key code itself becomes the composing text, except 4115, which returns
    * false. In other modes the native key call runs and the strings are refreshed.
    */
   public final boolean sendKey2(int key) {
      EngineUtils.logDebug("PinyinDecoderService", "sendKey() key:" + key + " language " + this.language);
      // Cleared first so that an unhandled key leaves no stale composing text.
      this.composingText = "";
      boolean handled;
      if(key == 4103) {
         handled = true;
      } else {
         int param;
         switch(key) {
         case 4115:
            param = 8;
            break;
         case 4117:
            param = 5;
            break;
         case 4120:
            param = 16;
            break;
         default:
            param = key;
         }

         long keyParam = (long)param;
         EngineUtils.logDebug("PinyinDecoderService", "sendKey() param:" + keyParam);
         if(keyParam == 0L) {
            handled = false;
         } else {
            if(this.inputMode != 0) {
               int result = GBEngineApi.cb((int)keyParam);
               // For example, key 4115 maps to 8. If the native result is then 2 and there is no
               // candidate text, false is returned before any refresh.
               if(result == 2) {
                  if(key == 4115 && (GBEngineApi.aad() == null || GBEngineApi.aad().length() == 0)) {
                     return false;
                  }
               } else if(result == -16324) {
                  this.engineHandler.next();
               }

               this.updateCandidates();
            } else {
               if(key == 4115) {
                  return false;
               }

               this.composingText = new String(new char[]{(char)key});
            }

            handled = true;
         }
      }

      return handled;
   }

   /**
    * Adds one word to the user library of targetLanguage. It switches language and mode the same
    * way as addPhrases, but restores with reinitIM2 only, without reloading dictionaries. Results
    * 0, -4073 and -8158 all count as added, although the last two are still logged as errors.
    */
   @Override
   public final boolean handle(int targetLanguage, String word) {
      EngineUtils.logDebug("PinyinDecoderService", "addToUserLangLib() word:" + word);
      boolean sameLanguage;
      if(targetLanguage == this.language) {
         sameLanguage = true;
      } else {
         sameLanguage = false;
      }

      if(!sameLanguage) {
         short languageId;
         if(targetLanguage == 9) {
            languageId = 9;
         } else {
            languageId = 4;
         }

         EngineUtils2.setLanguage(languageId, 0);
         byte modeId;
         if(targetLanguage == 9) {
            modeId = 17;
         } else {
            modeId = 1;
         }

         EngineUtils2.internal_setInputMode(modeId);
      }

      int result = EngineUtils2.setEngineStrings(word, (String)null);
      if(result != 0) {
         EngineUtils.logError("PinyinDecoderService", "GBMMI.handleInputEvent(GBMMIEventType.Add_ShPhrase) failed rc:" + result);
      }

      if(!sameLanguage) {
         this.reinitIM2();
      }

      boolean added;
      if(result != 0 && result != -4073 && result != -8158) {
         added = false;
      } else {
         added = true;
      }

      return added;
   }

   /**
    * Hands the candidate to the dictionary handler and refreshes. Unlike applyConfig, it always
    * returns false.
    */
   public final boolean configureEngine(Candidate candidate) {
      this.dictionaryHandler.add(candidate);
      this.updateCandidates();
      return false;
   }

   @Override
   public final int getCount() {
      return GBEngineApi.aaba();
   }

   /**
    * States 0, 1 and 2 set shiftPressed and notify the native side through queryEngine with (0,0),
    * (1,0) or (0,1). Any other value leaves shiftPressed unchanged but still runs cd and reapplies
    * the input state.
    */
   public final void setShiftState2(int state) {
      EngineUtils.logDebug("PinyinDecoderService", "setShiftState() state: " + state);
      switch(state) {
      case 0:
         shiftPressed = false;
         EngineUtils2.queryEngine(0, 0);
         break;
      case 1:
         shiftPressed = true;
         EngineUtils2.queryEngine(1, 0);
         break;
      case 2:
         shiftPressed = true;
         EngineUtils2.queryEngine(0, 1);
      }

      GBEngineApi.cd();
      this.applyInputState();
   }

   /**
    * Returns the hint text from the last refresh.
    */
   @Override
   public final String getKey() {
      return this.hintText;
   }

   /**
    * Returns the candidate text, already passed through convertText when it was non-empty.
    */
   @Override
   public final String getValue() {
      return this.candidateText;
   }

   public final InputSession getEngine() {
      return this.engineHandler;
   }

   public final CandidateSource getDictHandler() {
      return this.dictionaryHandler;
   }

   public final TextProvider getUserDictManager() {
      return this.userDictManager;
   }

   /**
    * Resets input, then re-selects the saved language and mode on the native side. Dictionaries
    * are not reloaded.
    */
   public final void reinitIM2() {
      EngineUtils.logDebug("PinyinDecoderService", "reinitIM() language = " + this.language + " and inputMode = " + this.inputMode);
      this.reset();
      EngineUtils2.setLanguage(this.language, 0);
      EngineUtils2.internal_setInputMode(this.inputMode);
   }

   public final int getLanguage() {
      return this.language;
   }

   public final String getComposingText() {
      return this.composingText;
   }

   public final String getPinyinText() {
      return this.pinyinText;
   }

   public final boolean isSimplified() {
      return this.simplifiedOutput;
   }

   /**
    * True in punctuation mode even when the language is not 4.
    */
   public final boolean isChineseOutput() {
      return this.punctuationMode || this.language == 4;
   }

   /**
    * Walks the same native word list as exportWordFile, logging each word through the context
    * instead of writing a file. Returns how many words were logged.
    */
   public final int flushResults() {
      GBEngineApi.add();
      int count = 0;

      while(true) {
         String word = GBEngineApi.baa();
         if(word == null) {
            break;
         }

         EngineUtils2.logInput(this.context, word);
         ++count;
      }

      return count;
   }

   /**
    * Stores the segment even when it is null, so reloadEngine reapplies exactly what was last set.
    * A null segment returns 0 without a native call.
    */
   public final int setSegment(InputSegment segment) {
      this.engineConfig = segment;
      if(segment != null) {
         return GBEngineApi.ba(segment.getChars(), segment.getStart(), segment.getLength());
      }

      return 0;
   }
}
