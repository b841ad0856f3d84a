/*
 * Single shared manager that installs keyboard layout packages and picks which source builds
 * keyboards. On creation it unpacks the bundled zip archives from the assets and any new user
 * archives into files/ext/keyboard. It then restores the saved layout name and selects either the
 * resource-based source or the file-based source. loadKeyboard asks the active source first and
 * falls back to the resources. loadLayouts scans the unpacked directories for MetaInfo.xml files
 * to build the list of layouts that getLayout and loadPreview serve.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.layout.LayoutItem;
import com.oblaren.inputmethod.theme.ThemeUtils;
import com.oblaren.inputmethod.xueu.SettingsStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class KeyboardManager
{

    /**
     * The order matters: archives are unpacked before selectLayout checks whether the chosen
     * layout's directory exists.
     */
    private KeyboardManager(Context context)
    {
        this.context = context;
        extractBundledKeyboards(context);
        extractUserKeyboards(context);
        layoutName = loadCurrentLayoutName();
        selectLayout(context, layoutName);
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static KeyboardManager getInstance(Context context)
    {
        if(instance == null)
            instance = new KeyboardManager(context);
        return instance;
    }

    private static String getKeyboardDir(Context context)
    {
        return context.getFilesDir().getAbsolutePath() + File.separator + keyboardDir;
    }

    /**
     * Every .zip under the assets' ext/keyboard folder is unpacked on each construction,
     * overwriting into files/ext/keyboard/<base name>. A failure on one archive is logged and the
     * loop moves on.
     */
    private void extractBundledKeyboards(Context context)
    {
        try
        {
            AssetManager assetmanager = context.getAssets();
            String names[] = assetmanager.list(keyboardDir);
            int count = names.length;
            int i = 0;
            while(i < count) 
            {
                String name = names[i];
                if(name.endsWith(".zip"))
                {
                    // Every ".zip" in the name is removed, so "Blue.zip" becomes "Blue".
                    String baseName = name.replace(".zip", "");
                    String targetDir = getKeyboardDir(context) + File.separator + baseName;
                    try
                    {
                        ThemeUtils.unzipStream(context.getAssets().open(keyboardDir + File.separator + name), targetDir);
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                }
                i++;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Returns true only when a new archive was unpacked. Non-zip paths, missing files, an existing
     * target directory or an I/O failure all return false.
     */
    private boolean extractKeyboardZip(Context context, String path)
    {
        File file = new File(path);
        if(file.exists() && path.endsWith(".zip"))
        {
            String baseName = file.getName().replace(".zip", "");
            String targetDir = getKeyboardDir(context) + File.separator + baseName;
            File targetFile = new File(targetDir);
            // An existing target directory is left as it is, so a user archive is unpacked at most
            // once.
            boolean exists = targetFile.exists();
            if(!exists)
                try
                {
                    InputStream inputstream = new FileInputStream(path);
                    ThemeUtils.unzipStream(inputstream, targetDir);
                    return true;
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
        return false;
    }

    private void extractUserKeyboards(Context context)
    {
        // User-supplied archives come from the "keyboard" folder of the engine's directory.
        String dir = EngineUtils2.getGbimeDirectory() + File.separator + "keyboard";
        File file = new File(dir);
        if(file.exists())
        {
            String names[] = file.list();
            // File.list returns null on an I/O error, which is treated as an empty folder.
            int count = names == null ? 0 : names.length;
            int i = 0;
            while(i < count) 
            {
                String name = names[i];
                if(name != null)
                    extractKeyboardZip(context, dir + File.separator + name);
                i++;
            }
        }
    }

    /**
     * Reads an image from files/ext/keyboard/<layout>/<fileName>. It returns null when the file is
     * missing or BitmapFactory cannot decode it.
     */
    public final Bitmap loadPreview(String layout, String fileName)
    {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + keyboardDir + File.separator + layout + File.separator + fileName;
        Bitmap bitmap = null;
        try
        {
            FileInputStream fileinputstream = new FileInputStream(path);
            BufferedInputStream bufferedinputstream = new BufferedInputStream(fileinputstream);
            bitmap = BitmapFactory.decodeStream(bufferedinputstream);
            try
            {
                bufferedinputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            try
            {
                fileinputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
        }
        return bitmap;
    }

    /**
     * If the active source is null or returns null, the name is retried as an app resource.
     */
    public final ThemedKeyboard loadKeyboard(Context context, String name)
    {
        ThemedKeyboard themedkeyboard = null;
        if(activeSource != null)
            themedkeyboard = activeSource.loadKeyboard(context, name);
        if(themedkeyboard == null)
            themedkeyboard = resourceSource.loadKeyboard(context, name);
        return themedkeyboard;
    }

    /**
     * Returns null for any position at or past the end, including when loadLayouts has not been
     * called yet.
     */
    public final LayoutItem getLayout(int position)
    {
        LayoutItem layoutitem = null;
        if(position < layouts.size() && layouts.size() > 0)
            layoutitem = (LayoutItem)layouts.get(position);
        return layoutitem;
    }

    public final String loadCurrentLayoutName()
    {
        // Falls back to "DefaultKeyboard", the name selectLayout maps to the resource source.
        layoutName = SettingsStore.getString(context, "key_current_layout_name", "DefaultKeyboard");
        return layoutName;
    }

    public final void setCurrentLayoutName(String name)
    {
        layoutName = name;
        SettingsStore.putString(context, "key_current_layout_name", name);
    }

    /**
     * Rebuilds the list on every call, so earlier results are replaced. Index 0 is always the
     * built-in layout.
     */
    public final List loadLayouts()
    {
        layouts = new ArrayList();
        LayoutItem layoutitem = new LayoutItem();
        // The built-in entry's names come from two string resources, and its previews refer to
        // bundled image names.
        layoutitem.layoutName = context.getResources().getString(0x7f070127);
        layoutitem.displayName = context.getResources().getString(0x7f070126);
        layoutitem.resourceName = "gbime_layout_prev_default1.png";
        layoutitem.preview1Path = "gbime_layout_prev_default1.png";
        layoutitem.preview2Path = "gbime_layout_prev_default2.png";
        layoutitem.preview3Path = "gbime_layout_prev_default3.png";
        layouts.add(layoutitem);
        String dir = context.getFilesDir().getAbsolutePath() + File.separator + keyboardDir;
        File file = new File(dir);
        if(file.exists())
        {
            // Each child is treated as a layout directory. Entries without a MetaInfo.xml are
            // skipped.
            File files[] = file.listFiles();
            int count = files.length;
            for(int i = 0; i < count; i++)
            {
                LayoutItem item = null;
                File layoutDir = files[i];
                String metaPath = layoutDir.getAbsolutePath() + File.separator + "MetaInfo.xml";
                File metaFile = new File(metaPath);
                if(!metaFile.exists())
                    continue;
                FileInputStream fileinputstream = null;
                try
                {
                    fileinputstream = new FileInputStream(metaFile);
                    XmlPullParser xmlpullparser = Xml.newPullParser();
                    xmlpullparser.setInput(fileinputstream, "UTF-8");
                    // The event numbers are the XmlPullParser constants: 0 START_DOCUMENT, 1
                    // END_DOCUMENT, 2 START_TAG.
                    for(int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
                    {
                        String tag = xmlpullparser.getName();
                        switch(eventType)
                        {
                        case 1:
                        default:
                            break;

                        case 0:
                            // Each file's fields go into a fresh object created at document start.
                            item = new LayoutItem();
                            break;

                        case 2:
                            // nextText returns the element's text and moves the parser to its end
                            // tag.
                            if("layoutName".equals(tag))
                                item.layoutName = xmlpullparser.nextText();
                            else
                            if("displayName".equals(tag))
                                item.displayName = xmlpullparser.nextText();
                            else
                            if("previewFace".equals(tag))
                                item.resourceName = xmlpullparser.nextText();
                            else
                            if("preview1".equals(tag))
                                item.preview1Path = xmlpullparser.nextText();
                            else
                            if("preview2".equals(tag))
                                item.preview2Path = xmlpullparser.nextText();
                            else
                            if("preview3".equals(tag))
                                item.preview3Path = xmlpullparser.nextText();
                            break;
                        }
                    }

                    // An item is added only after its whole file has parsed. Any exception jumps
                    // to the catch, and that layout is left out.
                    layouts.add(item);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    if(fileinputstream != null)
                        try
                        {
                            fileinputstream.close();
                        }
                        catch(IOException ioexception)
                        {
                            ioexception.printStackTrace();
                        }
                }
            }

        }
        return layouts;
    }

    /**
     * The name is stored whether or not the file source turns out to be available.
     */
    public final void selectLayout(Context context, String name)
    {
        layoutName = name;
        if("DefaultKeyboard".equals(layoutName))
        {
            activeSource = resourceSource;
        } else
        {
            activeSource = fileSource;
            // This must come before isAvailable, which checks the directory set here. A layout
            // whose directory is missing falls back to the resources.
            fileSource.selectKeyboard(context, name);
            if(!fileSource.isAvailable())
                activeSource = resourceSource;
        }
    }

    private static KeyboardManager instance;
    /**
     * The same relative path is used inside the assets and under the app's files directory.
     */
    private static String keyboardDir = "ext/keyboard";
    private KeyboardSource activeSource;
    private Context context;
    /**
     * Field initialisers run before the constructor body, so both sources exist when the
     * constructor calls selectLayout.
     */
    private ResourceKeyboardSource resourceSource = new ResourceKeyboardSource(this);
    private FileKeyboardSource fileSource = new FileKeyboardSource(this);
    /**
     * Empty until loadLayouts fills it.
     */
    private List layouts = new ArrayList();
    private String layoutName;

}
