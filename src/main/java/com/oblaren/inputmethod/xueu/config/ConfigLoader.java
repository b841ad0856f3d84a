/*
 * Loads a list of ImeSettings, either from the bundled xueu_plugin XML resource for the shared
 * instance or from a file path given to the public constructor. Four getters flatten that list
 * lazily. On its first call while the list is set, each getter walks every ImeSettings in order,
 * appends one of its sub-lists to a LinkedList and caches the result. findAction searches the
 * flattened keyboards. When loading yields no list, every getter and findAction returns null.
 */
package com.oblaren.inputmethod.xueu.config;

import com.oblaren.inputmethod.R;
import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ConfigLoader
{
  /**
   * Set only by getInstance; objects from the public constructor are separate and never stored
   * here.
   */
  private static volatile ConfigLoader instance = null;
  /**
   * Stays null when the path doesn't exist or can't be opened, which makes every getter return
   * null.
   */
  private List imeSettingsList = null;
  /**
   * These caches are built once and never reset, so sub-lists that change after a getter's first
   * call aren't seen.
   */
  private List keyboardList = null;
  private List featureList = null;
  private List configList = null;
  private List presetList = null;
  private int configResId = 0;

  private ConfigLoader(Context paramContext)
  {
    this.configResId = R.xml.xueu_plugin;
    this.imeSettingsList = EngineUtils.parsePluginsFromXml(paramContext, this.configResId);
  }

  public ConfigLoader(Context paramContext, String paramString)
  {
    File localFile = new File(paramString);
    if (localFile.exists())
    {
      FileInputStream localFileInputStream;
      try
      {
        localFileInputStream = new FileInputStream(localFile);
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
        return;
      }
      try
      {
        // The stream is closed in finally whether parsePlugins returns or throws; an exception
        // from parsePlugins still leaves the constructor.
        this.imeSettingsList = EngineUtils.parsePlugins(paramContext, localFileInputStream);
      }
      finally
      {
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }

  public static ConfigLoader getInstance(Context paramContext)
  {
    // The first call builds from the resource; later calls return the same object and ignore their
    // Context.
    if (instance == null)
      instance = new ConfigLoader(paramContext);
    return instance;
  }

  // Returns the first keyboard whose key matches, and whose type matches when one is given
  public final KeyboardProperties findAction(String paramString1, String paramString2)
  {
    // A null key returns null without building the keyboard cache.
    if ((paramString1 != null) && (getKeyboards() != null))
    {
      Iterator localIterator = getKeyboards().iterator();
      while (localIterator.hasNext())
      {
        KeyboardProperties localKeyboardProperties = (KeyboardProperties)localIterator.next();
        if (paramString1.equals(localKeyboardProperties.key))
        {
          String str = localKeyboardProperties.type;
          // With keyboards (key a, type x) then (key a, type y), findAction("a", "y") skips the
          // first and returns the second, while findAction("a", null) returns the first.
          if ((paramString2 != null) && (!paramString2.equals(str)))
            continue;
          return localKeyboardProperties;
        }
      }
      return null;
    }
    return null;
  }

  public final List getKeys()
  {
    // A null imeSettingsList leaves the cache null, so this returns null and tries again on the
    // next call.
    if (this.featureList == null)
    {
      List localList1 = this.imeSettingsList;
      if (localList1 != null)
      {
        this.featureList = new LinkedList();
        Iterator localIterator1 = this.imeSettingsList.iterator();
        while (localIterator1.hasNext())
        {
          ImeSettings localImeSettings = (ImeSettings)localIterator1.next();
          // Each ImeSettings' feature list is appended in order; an ImeSettings with a null list
          // adds nothing.
          List localList2 = localImeSettings.getFeatures();
          if (localList2 != null)
          {
            Iterator localIterator2 = localList2.iterator();
            while (localIterator2.hasNext())
            {
              FeatureProperties localFeatureProperties = (FeatureProperties)localIterator2.next();
              this.featureList.add(localFeatureProperties);
            }
          }
        }
      }
    }
    return this.featureList;
  }

  public final List getConfigs()
  {
    if (this.configList == null)
    {
      List localList1 = this.imeSettingsList;
      if (localList1 != null)
      {
        this.configList = new LinkedList();
        Iterator localIterator1 = this.imeSettingsList.iterator();
        while (localIterator1.hasNext())
        {
          ImeSettings localImeSettings = (ImeSettings)localIterator1.next();
          // Gathers the shortcut lists, each element cast to ConfigItem.
          List localList2 = localImeSettings.getShortcuts();
          if (localList2 != null)
          {
            Iterator localIterator2 = localList2.iterator();
            while (localIterator2.hasNext())
            {
              ConfigItem localConfigItem = (ConfigItem)localIterator2.next();
              this.configList.add(localConfigItem);
            }
          }
        }
      }
    }
    return this.configList;
  }

  public final List getPresets()
  {
    if (this.presetList == null)
    {
      List localList1 = this.imeSettingsList;
      if (localList1 != null)
      {
        this.presetList = new LinkedList();
        Iterator localIterator1 = this.imeSettingsList.iterator();
        while (localIterator1.hasNext())
        {
          ImeSettings localImeSettings = (ImeSettings)localIterator1.next();
          // Gathers the settings lists as PreferenceScreenProperties.
          List localList2 = localImeSettings.getSettings();
          if (localList2 != null)
          {
            Iterator localIterator2 = localList2.iterator();
            while (localIterator2.hasNext())
            {
              PreferenceScreenProperties localPreferenceScreenProperties = (PreferenceScreenProperties)localIterator2.next();
              this.presetList.add(localPreferenceScreenProperties);
            }
          }
        }
      }
    }
    return this.presetList;
  }

  public final List getKeyboards()
  {
    if (this.keyboardList == null)
    {
      List localList1 = this.imeSettingsList;
      if (localList1 != null)
      {
        // This order feeds findAction, so an earlier ImeSettings wins when keys repeat.
        this.keyboardList = new LinkedList();
        Iterator localIterator1 = this.imeSettingsList.iterator();
        while (localIterator1.hasNext())
        {
          ImeSettings localImeSettings = (ImeSettings)localIterator1.next();
          List localList2 = localImeSettings.getKeyboards();
          if (localList2 != null)
          {
            Iterator localIterator2 = localList2.iterator();
            while (localIterator2.hasNext())
            {
              KeyboardProperties localKeyboardProperties = (KeyboardProperties)localIterator2.next();
              this.keyboardList.add(localKeyboardProperties);
            }
          }
        }
      }
    }
    return this.keyboardList;
  }
}
