/*
 * Loads a keyboard layout from an XML file in a per-layout directory under the app's private files
 * area. selectKeyboard must run first, because it sets the directory that both isAvailable and
 * loadKeyboard read. loadKeyboard builds the file path, parses it with a namespace-aware UTF-8
 * pull parser and hands the parser to PinyinKeyboard. It returns null when the name is null, the
 * file is absent, or reading or parsing fails.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;

import com.oblaren.inputmethod.inputmode.PinyinKeyboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class FileKeyboardSource implements KeyboardSource
{

    FileKeyboardSource(KeyboardManager keyboardmanager)
    {
    }

    @Override
    public final ThemedKeyboard loadKeyboard(Context context, String filename)
    {
        FileInputStream inputstream = null;
        if (filename != null)
        {
            // For directory D and name "qwerty" the path is D/qwerty.xml; a null mDirectory still
            // yields a path, which will normally not exist.
            String path = mDirectory + File.separator + filename + ".xml";
            File file = new File(path);
            if (file.exists())
            {
                try
                {
                    inputstream = new FileInputStream(file);
                    XmlPullParserFactory pullfactory = XmlPullParserFactory.newInstance();
                    pullfactory.setNamespaceAware(true);
                    XmlPullParser parser = pullfactory.newPullParser();
                    parser.setInput(inputstream, "UTF-8");
                    // The finally block closes the stream even on this successful return, so
                    // PinyinKeyboard has to read everything it needs from the parser inside its
                    // constructor.
                    PinyinKeyboard pinyinkeyboard = new PinyinKeyboard(context, parser);
                    return pinyinkeyboard;
                } 
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                } 
                catch (XmlPullParserException pullexception)
                {
                    pullexception.printStackTrace();
                }
                finally 
                {
                    if (inputstream != null)
                    {
                        try 
                        {
                            inputstream.close();
                        } catch (IOException closeexception)
                        {
                            closeexception.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    public final boolean isAvailable()
    {
        // Reports true only after selectKeyboard has set a directory that exists on disk.
        return mDirectory != null && new File(mDirectory).exists();
    }

    public final void selectKeyboard(Context context, String name)
    {
        // Points at files/ext/keyboard/<name>, the place KeyboardManager unpacks layout archives
        // into.
        mDirectory = context.getFilesDir().getAbsolutePath()
                + File.separator + "ext/keyboard" + File.separator + name;
    }

    private String mDirectory;
}
