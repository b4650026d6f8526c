package com.taltavik.gamemanager.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Translates the game's English texts into the current locale. The texts are the keys; a text
 * without a translation, or any text while the locale is English, is returned unchanged.
 */
public class LocalizationManager {
    public enum locale {
        english, spanish
    }

    public static locale currentLocale = locale.english;
    /**
     * Translations by locale name, each a map from the English text to the translated one.
     */
    public static DictionaryKeyValue translations = new DictionaryKeyValue();

    public static void init() {
        currentLocale = locale.english;
        translations = new DictionaryKeyValue();
    }

    /**
     * Reads json/localization.json: one object per locale name mapping English texts to
     * translations.
     */
    public static void loadStrings() {
        FileHandle file = Gdx.files.internal("json/localization.json");
        if (!file.exists()) {
            return;
        }
        DictionaryKeyValue loaded = new DictionaryKeyValue();
        JsonValue root = new JsonReader().parse(file);
        for (JsonValue language = root.child; language != null; language = language.next) {
            DictionaryKeyValue texts = new DictionaryKeyValue();
            for (JsonValue entry = language.child; entry != null; entry = entry.next) {
                texts.put(entry.name, entry.asString());
            }
            loaded.put(language.name, texts);
        }
        translations = loaded;
    }

    public static void setLocale(locale newLocale) {
        currentLocale = newLocale;
    }

    public static String getLanguage() {
        return currentLocale.name();
    }

    public static String getText(String text) {
        if (text == null || currentLocale == locale.english) {
            return text;
        }
        DictionaryKeyValue texts = (DictionaryKeyValue) translations.get(currentLocale.name());
        if (texts == null) {
            return text;
        }
        return (String) texts.getOrDefault(text, text);
    }

    public static String translate(String text) {
        return getText(text);
    }

    public static String getLocalizedString(String text) {
        return getText(text);
    }

    public static String localize(String text) {
        return getText(text);
    }

    public static String getLocalizedText(String text) {
        return getText(text);
    }
}
