/*
 * Moves an app's SharedPreferences XML files to and from a zip archive for cloud sync. For upload,
 * createUploadZip picks files from the shared_prefs directory by include and exclude name lists,
 * and zipFiles writes them flat into one archive, first copying any file with keys to leave out
 * without those keys. For restore, restoreFromZip reads the current values of the keys listed in
 * keysToExclude, deletes the selected prefs files, unzips the selected entries and then writes the
 * kept values back over the restored ones. The static includedFiles, excludedFiles and
 * keysToExclude steer restore and deletion, so they must be set before those calls.
 */
package com.taltavik.riextensions.cloudsync2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.google.android.gms.common.api.Scope;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.utilities.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncUtils {

    public static String serverUrl = "https://cloudsync.example/cloudSync/index.php";

    /*
    * File filtering
    * */

    public static ArrayList includedFiles;
    /**
     * With includedFiles, these are the file-name lists that filterFiles and filterNames use
     * during restore and deletion; each must hold at least one element, because element 0 equal to
     * "all" picks the selection mode.
     */
    public static ArrayList excludedFiles;
    /**
     * Maps a prefs file name, with its ".xml" ending, to the keys whose values on the device
     * survive a restore; when this is null, restore keeps nothing.
     */
    public static DictionaryKeyValueTyped<String, HashSet<String>> keysToExclude;


    /**
     * A key matches only inside double quotes, so the key coins matches the line <int name="coins"
     * value="5" /> but not a line that only holds "coins_total".
     */
    public static boolean containsAnyKey(HashSet<String> keysToSearch, String content) {
        // Check if the content contains any of the strings in the list
        for (String key : keysToSearch) {
            if (content.contains("\"" + key + "\"")) {
                return true; // If any string is found, return true
            }
        }
        return false; // If no strings are found, return false
    }

    /**
     * Removes the plain files directly inside the given directory and then the directory itself;
     * File.delete leaves a directory in place while it still holds anything, such as a
     * subdirectory.
     */
    public static void deleteDirectory(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File childFile : files) {
                if (childFile.isFile()) {
                    childFile.delete(); // Deleting a file, not a directory
                }
            }
        }
        file.delete();
    }


    public static void deleteStorageFiles(Context context) {

        // getDir creates or returns a directory inside the app's data directory, so its parent is
        // the data directory that holds shared_prefs.
        File appDir = context.getDir("", Context.MODE_PRIVATE).getParentFile();
        // Specify the path of the directory you want to delete files from
        String directoryPath = findSharedPrefsDir(appDir.listFiles()).getAbsolutePath();

        // Create a File object for the directory
        File directory = new File(directoryPath);
        // If the directory cannot be listed, listFiles returns null and Arrays.asList throws a
        // NullPointerException here.
        ArrayList<File> files = new ArrayList<>(Arrays.asList(directory.listFiles()));

        // Get a list of all files in the directory
       files = filterFiles(files.toArray(new File[0]), includedFiles, excludedFiles);

        // Iterate through the list of files and delete each one
        for (File file : files) {
            if (file.isFile()) {
                // The prefs file that stores the zip and key-exclusion settings is never deleted,
                // whatever the lists say.
                if(!file.getName().contains("com.taltavik.non_cloud_prefs")) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        logDebug("Deleted file: " + file.getName(), CloudSyncUtils.class);
                    } else {
                        logDebug("Failed to delete file: " + file.getName(), CloudSyncUtils.class);
                    }
                }
            }
        }

        logDebug("All files deleted successfully.", CloudSyncUtils.class);

    }


    /**
     * Keeps files by exact name. If include starts with "all", every file not named in exclude is
     * kept; otherwise, if exclude starts with "all", only files named in include are kept; if
     * neither starts with "all", nothing is kept. Example: include ["all"] and exclude ["a.xml"]
     * over a.xml and b.xml gives [b.xml]. An empty list throws on get(0).
     */
    public static ArrayList filterFiles(File[] givenFiles, ArrayList include, ArrayList exclude) {

        boolean includeAll = include.get(0).equals("all");
        boolean excludeAll = exclude.get(0).equals("all");
        ArrayList<File> filteredList = new ArrayList<>();

        for (int i = 0; i < givenFiles.length; i++) {

            File file = givenFiles[i];
            String name = file.getName();

            if (includeAll) {
                if (!exclude.contains(name)) {
                    filteredList.add(file);
                }
                continue;
            }

            if (excludeAll) {
                if (include.contains(name)) {
                    filteredList.add(file);
                }
                continue;
            }
        }

        return filteredList;
    }

    /**
     * Applies the same selection rules as filterFiles to plain name strings, such as zip entry
     * names, and keeps the input order.
     */
    public static ArrayList filterNames(ArrayList givenFiles, ArrayList include, ArrayList exclude) {

        boolean includeAll = include.get(0).equals("all");
        boolean excludeAll = exclude.get(0).equals("all");
        ArrayList<String> filteredList = new ArrayList<>();

        for (int i = 0; i < givenFiles.size(); i++) {

            String name = (String) givenFiles.get(i);

            if (includeAll) {
                if (!exclude.contains(name)) {
                    filteredList.add(name);
                }
                continue;
            }

            if (excludeAll) {
                if (include.contains(name)) {
                    filteredList.add(name);
                }
                continue;
            }
        }

        return filteredList;
    }


    /*
    Login with Google Amazon
     */
    public static List getScopes() {
        // These are the same three URLs that getScopeUrls returns, in the same order, here wrapped
        // as Scope objects.
        List scopeList = new ArrayList<Scope>();
        scopeList.add(new Scope("https://www.googleapis.com/auth/user.birthday.read"));
        scopeList.add(new Scope("https://www.googleapis.com/auth/user.gender.read"));
        scopeList.add(new Scope("https://www.googleapis.com/auth/userinfo.profile"));
        return scopeList;
    }

    /**
     * Returns the URLs of getScopes as plain strings.
     */
    public static Collection getScopeUrls(){
        Collection<String> args = new ArrayList<String>();
        args.add("https://www.googleapis.com/auth/user.birthday.read");
        args.add("https://www.googleapis.com/auth/user.gender.read");
        args.add("https://www.googleapis.com/auth/userinfo.profile");
        return args;
    }




    /**
     * Returns the first entry, in listFiles order, whose name contains "shared_prefs", or null
     * when none does; the callers call a method on the result at once, so a missing directory
     * makes them throw.
     */
    public static File findSharedPrefsDir(File[] fileList) {
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            if (file.getName().contains("shared_prefs")) {
                return file;
            }

        }
        return null;
    }


    /**
     * Reads the archive's central directory and returns every entry name, including any folder
     * path inside it, in archive order; throws IOException when the file is not a readable zip.
     */
    public static ArrayList listZipEntries(File zipFile) throws IOException {
        ArrayList<String> zipEntryList = new ArrayList<>();

        ZipFile zip = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        System.out.println("Files in ZIP archive:");
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String shared_preference_file = entry.getName();
            zipEntryList.add(shared_preference_file);
        }

        return zipEntryList;
    }

    /**
     * Expects a JSON object that maps a file name to an array of key names; for example,
     * {"a.xml":["k1","k2"]} adds a.xml -> {k1, k2}. Entries go into the given dictionary, which is
     * also returned.
     */
    public static DictionaryKeyValueTyped<String, HashSet<String>> parseExcludedKeys(JSONObject jsonObject, DictionaryKeyValueTyped<String, HashSet<String>> keysToExclude) {
        // Iterate through each key in the JSON object
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            try {

                String key = keys.next();
                // Get the JSON array associated with the current key
                JSONArray array = jsonObject.getJSONArray(key);

                // Create a HashSet to store the values from the JSON array
                HashSet<String> valuesSet = new HashSet<>();

                // Add each value from the JSON array to the HashSet
                for (int i = 0; i < array.length(); i++) {
                    valuesSet.add(array.getString(i));
                }

                // Store the HashSet in the dictionary
                keysToExclude.put(key, valuesSet);

            } catch (JSONException e) {
                // A value that is not an array is reported and skipped, and the remaining file
                // names are still read.
                e.printStackTrace();
            }
        }

        return keysToExclude;
    }

    /**
     * For each file in keysToExclude, reads the current stored value of each listed key and puts
     * the pairs into keyValues under that file name; null is passed as the default, so a key with
     * no stored value is kept as null.
     */
    public static void retainOldValues(DictionaryKeyValueTyped<String, DictionaryKeyValueTyped<String, String>> keyValues) {

        // Retrieve data from shared preferences
        // Get list of files whose keys we want to retain
        if (keysToExclude != null) {
            Object[] fileNames = keysToExclude.getAllKeys();

            //will be iterating over each file we want to retain
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = (String) fileNames[i];

                // this will be keys
                Iterator keySet = keysToExclude.get(fileName).iterator();
                //this will store key value pairs in given file
                DictionaryKeyValueTyped<String, String> fileObject = new DictionaryKeyValueTyped<>();

                logMessage("retaining old values for file: " + fileName);

                while (keySet.hasNext()) {
                    String key = (String) keySet.next();
                    // The prefs name is the file name without ".xml"; for example, "game.xml" is
                    // read as "game".
                    String value = Utility.getSharedPrefString(fileName.replace(".xml", ""), key, null);

                    fileObject.put(key, value);

                    logMessage("retaining old values key: " + key + " values " + value);
                }
                keyValues.put(fileName, fileObject);
            }
        }

    }

    /**
     * Prints only while CloudSyncManager.syncEnabled is true, tagged with the caller's simple
     * class name; logMessage prints every time.
     */
    public static void logDebug(Object message, Class callerClass) {
        if(CloudSyncManager.syncEnabled){
            System.out.println("[CLD]["+callerClass.getSimpleName()+"] "+message);
        }
    }

    public static void logMessage(String message) {

        System.out.println("filesCSMSG>>  "+message);
    }

    /*
    ZIP Related Functions
     */

    public static File copyPrefsWithoutKeys(File s, HashSet<String> keysToExclude, Context context) {
        // Writes a copy of s into shared_pref_copy under the same name and leaves out every line
        // that holds one of the quoted keys. Whole lines are dropped, so an entry is removed only
        // where it sits on one line. Returns null when s is missing.
        if (!s.exists()) {
            return null;
        }

        // Create shared_pref_copy folder to store the copied Files
        File f = new File(context.getDir("", Context.MODE_PRIVATE).getParentFile() + "/shared_pref_copy");
        // if the directory does not exist, create it
        if (!f.exists()) {
            f.mkdirs();
        }

        // The copy keeps the source name, so its zip entry gets the same name as the file it
        // stands in for; an older copy is overwritten by the FileWriter below.
        File fi = new File(context.getDir("", Context.MODE_PRIVATE).getParentFile() + "/shared_pref_copy" + "/" + s.getName());
        // if file doesnt exists, then create it
        if (!fi.exists()) {
            try {
                fi.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new FileReader(s));
            writer = new BufferedWriter(new FileWriter(fi));
            String line;
            // Lines keep their text and order; only the lines that match are dropped.
            while ((line = reader.readLine()) != null) {
                // Check if the current line contains any of the keys to exclude
                if (!containsAnyKey(keysToExclude, line)) {
                    // Write the line to the destination file if it doesn't contain any key
                    writer.write(line);
                    writer.newLine();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The copy is returned even when reading or writing failed, and in that case it may be
        // empty or partial.
        return fi;
    }



    /**
     * Order matters: the kept values are read first, because the delete step removes the files
     * they come from. If the zip is missing, the prefs files are still deleted, the kept values
     * are still written back, and the method returns true. It returns false only when listing or
     * filtering the zip entries throws, because unzipFiles handles its own errors.
     */
    public static boolean restoreFromZip(File zipFile){

        DictionaryKeyValueTyped<String, DictionaryKeyValueTyped<String, String>> keyValues = new DictionaryKeyValueTyped<>();
        retainOldValues(keyValues);

        //DELETE STORAGE FILES
        logDebug("DELETING STORAGE..", CloudSyncUtils.class);
        deleteStorageFiles((Context) ExtensionManager.activity);

        logDebug("unzip start", CloudSyncUtils.class);
        long t1 = System.currentTimeMillis();
        File appDir = ((Context) ExtensionManager.activity).getDir("", Context.MODE_PRIVATE).getParentFile();
        if (zipFile.exists()) {
            try {
                // Entries are written into the live shared_prefs directory, and only the names
                // chosen by includedFiles and excludedFiles are kept.
                unzipFiles(zipFile.getPath(), appDir.getPath() + "/shared_prefs/", filterNames(listZipEntries(zipFile), includedFiles, excludedFiles));
            } catch (Exception e) {
                logDebug("exception occurred during unzip", CloudSyncUtils.class);
                e.printStackTrace();
                return false;
            }
        }


        try {
            // A failure while writing the kept values back is printed but does not change the
            // result.
            restoreRetainedValues(keyValues);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // t1 was taken before unzipping, so the logged time covers both the unzip and the rewrite
        // of kept values.
        long t2 = System.currentTimeMillis();
        logDebug("unzip end", CloudSyncUtils.class);
        logDebug("unzip time :" + (t2 - t1), CloudSyncUtils.class);

        return true;

    }

    /**
     * For each file in keysToExclude, parses the restored file and then overwrites it, so the
     * listed keys carry the kept values while the other keys and every element type stay as
     * restored.
     */
    public static void restoreRetainedValues(DictionaryKeyValueTyped<String, DictionaryKeyValueTyped<String, String>> keyValues) throws IOException {
        if (keysToExclude != null) {
            Object[] fileNames = keysToExclude.getAllKeys();
            //will be iterating over each file we want to retain
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = (String) fileNames[i];
                FileHandle xmlFileHandle = Gdx.files.getFileHandle(((Context) ExtensionManager.activity).getDir("", Context.MODE_PRIVATE).getParentFile().getPath() + "/shared_prefs/" + fileName, Files.FileType.Absolute);
                // A retained file that the zip did not restore is skipped.
                if (!xmlFileHandle.exists()) {
                    continue;
                }
                XmlReader xmlReader = new XmlReader();

                // The file is parsed before the FileWriter below opens it, because opening it
                // truncates the file.
                XmlReader.Element xmlRoot = xmlReader.parse(xmlFileHandle);

                FileWriter strWriter = null;
                XmlWriter xmlWriter = null;

                try {


                    strWriter = new FileWriter(((Activity) ExtensionManager.activity).getDir("", Context.MODE_PRIVATE).getParentFile().getPath() + "/shared_prefs/" + fileName);
                    xmlWriter = new XmlWriter(strWriter);

                    Map<String, String> prefsData = new HashMap<String, String>();

                    fillPrefsMap(xmlRoot, prefsData, keyValues.get(fileName));
                    // readPrefsTypes keeps each key's element tag, such as int or boolean, so each
                    // value is written back with the type it was restored with.
                    writePrefsXml(strWriter, xmlWriter, prefsData, readPrefsTypes(xmlRoot));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    strWriter.close();
                }
            }
        }

    }

    /**
     * Builds a name-to-value map from the parsed file: string elements give their text, and other
     * types give their value attribute. For a key in fileObject, the kept value replaces the
     * restored one, and a key kept as null is left out, so it drops from the rewritten file. Keys
     * that were kept but are absent from the restored file are not added. Example: restored <int
     * name="coins" value="9"/> with kept coins "5" gives coins -> "5".
     */
    public static void fillPrefsMap(XmlReader.Element xmlRoot, Map<String, String> prefsData, DictionaryKeyValueTyped<String, String> fileObject) {
        if (xmlRoot != null) {
            for (int childIndex = 0; childIndex < xmlRoot.getChildCount(); childIndex++) {
                try {
                    if (!fileObject.containsKey(xmlRoot.getChild(childIndex).getAttribute("name"))) {
                        prefsData.put(xmlRoot.getChild(childIndex).getAttribute("name"), xmlRoot.getChild(childIndex).getText() != null ? xmlRoot.getChild(childIndex).getText() : xmlRoot.getChild(childIndex).getAttribute("value", null));
                    } else {
                        if (fileObject.get(xmlRoot.getChild(childIndex).getAttribute("name")) != null) {
                            logMessage("writing: " + "key " + xmlRoot.getChild(childIndex).getAttribute("name") + " value " + fileObject.get(xmlRoot.getChild(childIndex).getAttribute("name")));
                            prefsData.put(xmlRoot.getChild(childIndex).getAttribute("name"), fileObject.get(xmlRoot.getChild(childIndex).getAttribute("name")));
                        }
                    }
                } catch (Exception e) {
                    // A child that throws is reported and skipped, and the remaining children are
                    // still read.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts the archive into targetDirectory, creating folders as needed and replacing files of
     * the same name. When includeFiles is null or contains "all", every file is extracted;
     * otherwise only files whose base name is listed. Any failure is printed and not rethrown, and
     * whatever was extracted so far is left in place.
     */
    public static void unzipFiles(String zipFile, String targetDirectory, ArrayList includeFiles) {

        try {
            int BUFFER = 4096;
            BufferedOutputStream dest = null;
            ZipEntry entry;
            ZipInputStream zis = null;

            try {
                // The separator is needed because entry names are appended directly to this path.
                if (!targetDirectory.endsWith(File.separator)) {
                    targetDirectory = targetDirectory + File.separator;
                }
                File folder = new File(targetDirectory);
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
                String zipName = zipFile;

                zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipName), BUFFER));

                // This canonical target, with ".." and symbolic links resolved, is compared with
                // each entry's canonical path.
                String canonicalTarget = folder.getCanonicalPath();
                File files;
                //loop for every zip entry
                while ((entry = zis.getNextEntry()) != null) {

                    files = new File(targetDirectory + entry.getName());

                    String canonicalEntry = files.getCanonicalPath();
                    // Entries that resolve outside the target, such as "../x.xml", are skipped, so
                    // only the target tree is written.
                    if (!canonicalEntry.equals(canonicalTarget) && !canonicalEntry.startsWith(canonicalTarget + File.separator)) {
                        logMessage("skipping entry outside target directory while unzipping: " + entry.getName());
                        continue;
                    }

                    if (entry.isDirectory()) {
                        // if new entry is directory create a directory
                        if (!files.isDirectory()) files.mkdirs();
                    } else {

                        File parent = files.getParentFile();
                        if (parent != null) {
                            if (!parent.isDirectory()) {
                                parent.mkdirs();
                            }
                        }

                        // The check uses the base name, so "a.xml" matches an entry "sub/a.xml";
                        // the parent folders above are created even for files that are then
                        // skipped.
                        if (includeFiles != null && !includeFiles.contains("all") && !includeFiles.contains(files.getName())) {
                            logMessage("skipping file while unzipping: " + files.getName());
                            continue;
                        }

                        //write the content of the file(corresponding to the zip entry) to the file.
                        FileOutputStream fos = new FileOutputStream(files, false);
                        // The stream opened just above replaces any existing file rather than
                        // appending to it.
                        dest = new BufferedOutputStream(fos, BUFFER);
                        int count;
                        byte[] buffer = new byte[BUFFER];
                        try {
                            // zis.read returns -1 at the end of the current entry, not the end of
                            // the archive, so each pass of this loop copies one entry.
                            while ((count = zis.read(buffer, 0, BUFFER)) != -1) {
                                dest.write(buffer, 0, count);
                            }
                            zis.closeEntry();
                        } finally {
                            dest.flush(); // Have to close or flush this.
                            dest.close(); // Closes underlying stream too, and will call flush again.
                        }
                    }
                }

            } finally {
                if (zis != null) {
                    zis.close(); //also closes fis
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extracts the whole archive into shared_prefs_temp, leaving the live prefs untouched, and
     * copies the RI_UUID entry of com.taltavik.extension.xml into return_installation_id[0], which
     * needs at least one element. When no such entry exists, that slot keeps what the caller put
     * there. Returns false only when reading the extracted file throws; a missing srcFile returns
     * true with the slot unchanged.
     */
    public static boolean unzipPrefsAndGetInstallId(File srcFile, String[] return_installation_id) {
        logDebug("unzipPrefsAndGetInstallID start", CloudSyncUtils.class);
        File appDir = ((Context) ExtensionManager.activity).getDir("", Context.MODE_PRIVATE).getParentFile();
        if (srcFile.exists()) {
            try {
                unzipFiles(srcFile.getPath(), appDir.getPath() + "/shared_prefs_temp/", null);

                FileHandle xmlFileHandle = Gdx.files.getFileHandle(((Context) ExtensionManager.activity).getDir("", Context.MODE_PRIVATE).getParentFile().getPath() + "/shared_prefs_temp/com.taltavik.extension.xml", Files.FileType.Absolute);
                XmlReader xmlReader = new XmlReader();

                XmlReader.Element xmlRoot = xmlReader.parse(xmlFileHandle);

                for (int i = 0; i < xmlRoot.getChildCount(); i++) {
                    XmlReader.Element child = xmlRoot.getChild(i);
                    if (child.getAttribute("name").equals("RI_UUID")) {
                        // return_installation_id
                        return_installation_id[0] = child.getText();
                        break;
                    }
                }

                // Found or not, the method goes on to return true; only the log line differs.
                if (return_installation_id[0] == null) {
                    logDebug("not found installation_id in prefs", CloudSyncUtils.class);
                } else {
                    logDebug("return_installation_id[0] " + return_installation_id[0], CloudSyncUtils.class);
                }
                logDebug("unzipPrefsAndGetInstallID done", CloudSyncUtils.class);
                return true;
            } catch (Exception e) {
                logDebug("exception occurred during unzip", CloudSyncUtils.class);
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * No types are given, so every value is written as a string element.
     */
    public static void writePrefsXml(FileWriter strWriter, XmlWriter xmlWriter, Map<String, String> data) throws IOException {
        writePrefsXml(strWriter, xmlWriter, data, new HashMap<String, String>());
    }

    // Each value keeps the element type given in types; keys without a type are string elements.
    private static void writePrefsXml(FileWriter strWriter, XmlWriter xmlWriter, Map<String, String> data, Map<String, String> types) throws IOException {
        // xmlWriter is expected to wrap strWriter, as restoreRetainedValues sets it up, so this
        // declaration lands before the map element opens.
        strWriter.write("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n");
        xmlWriter.element("map");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String type = types.get(entry.getKey());
            // Example: data {coins=5, nick=Bo} with types {coins=int} writes <int name="coins"
            // value="5"/> and <string name="nick">Bo</string>; string text is HTML-escaped, and a
            // null string value becomes empty text.
            if (type == null || type.equals("string"))
                xmlWriter.element("string").attribute("name", entry.getKey()).text(android.text.TextUtils.htmlEncode(entry.getValue() != null ? entry.getValue() : "")).pop();
            else if (entry.getValue() != null)
                xmlWriter.element(type).attribute("name", entry.getKey()).attribute("value", entry.getValue()).pop();
            else
                xmlWriter.element(type).attribute("name", entry.getKey()).pop();
        }
        // Closing pops every open element, which ends the map, and then closes the writer beneath.
        xmlWriter.close();
    }

    /**
     * Maps each child's name attribute to its tag, for example "coins" -> "int"; a null root gives
     * an empty map, and a child without a name is stored under null.
     */
    private static Map<String, String> readPrefsTypes(XmlReader.Element xmlRoot) {
        Map<String, String> prefsTypes = new HashMap<String, String>();
        for (int childIndex = 0; xmlRoot != null && childIndex < xmlRoot.getChildCount(); childIndex++) {
            prefsTypes.put(xmlRoot.getChild(childIndex).getAttribute("name", null), xmlRoot.getChild(childIndex).getName());
        }
        return prefsTypes;
    }

    /*
    Files that have keys to exclude are copied without those keys before zipping; the copies are deleted afterwards
     */
    public static void zipFiles(ArrayList filePaths, String destDirectory, Context ctx) throws IOException {

        int BUFFER = 4096;
        byte[] data = new byte[BUFFER];
        // destDirectory is the path of the zip file itself, and FileOutputStream replaces any
        // earlier archive there.
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(destDirectory));

        try {
            // keys per file that are left out of the uploaded zip
            DictionaryKeyValueTyped<String, HashSet<String>> keysToExcludeWhileUploading = parseExcludedKeys(new JSONObject(Utility.getSharedPrefString("com.taltavik.non_cloud_prefs", "keysToExcludeWhileUploading", "{}")), new DictionaryKeyValueTyped<>());

            for (int i = 0; i < filePaths.size(); i++) {

                File filePath = (File) filePaths.get(i);
                if (filePath.isDirectory()) {
                    continue;
                }

                // The lookup uses the base name, such as "game.xml", which matches the file names
                // parsed from keysToExcludeWhileUploading.
                if (keysToExcludeWhileUploading.containsKey(filePath.getName())) {
                    filePath = copyPrefsWithoutKeys(filePath, keysToExcludeWhileUploading.get(filePath.getName()), ctx);
                }

                FileInputStream fi = null;
                try {

                    fi = new FileInputStream(filePath);
                    // Entries are named by base name only, so files land at the archive root and a
                    // copy from shared_pref_copy takes its source's name. When
                    // copyPrefsWithoutKeys returned null, the stream constructor above throws and
                    // that file is skipped.
                    out.putNextEntry(new ZipEntry(filePath.getName()));
                    int count;
                    while ((count = fi.read(data)) != -1) {
                        out.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // A file that fails is printed, and the loop goes on to the next one.
                    e.printStackTrace();
                } finally {
                    if (fi != null) {
                        fi.close();
                    }
                }
            }

            //deleting the shared_pref_copy folder
            deleteDirectory(new File(ctx.getDir("", Context.MODE_PRIVATE).getParentFile() + "/shared_pref_copy"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close in the end
            out.close();
        }
    }

    /**
     * Zips the selected prefs files into files/cloud_sync_upload.zip in the app data directory and
     * returns that file, or null when zipping throws. The include list comes from a
     * comma-separated setting that defaults to "all", and the exclude list from one that defaults
     * to "", which splits to [""], a one-element list that excludes nothing.
     */
    public static File createUploadZip(Context ctx) {
        File appDir = ctx.getDir("", Context.MODE_PRIVATE).getParentFile();
        String directoryPath = findSharedPrefsDir(appDir.listFiles()).getAbsolutePath();

        // Create a File object for the directory
        File directory = new File(directoryPath);

        // Get a list of all files in the directory
        File[] files = directory.listFiles();
        SharedPreferences prefs = ctx.getSharedPreferences("com.taltavik.non_cloud_prefs", Context.MODE_PRIVATE);
        String[] inlude = prefs.getString("filesToIncludeInZipForCloudSync", "all").split(",");
        String[] exclude = prefs.getString("filesToExcludeInZipForCloudSync", "").split(",");

        ArrayList<File> fileList = filterFiles(files, new ArrayList<String>(Arrays.asList(inlude)), new ArrayList<String>(Arrays.asList(exclude)));

        String zipFile;
        try {

            logDebug("zip start", CloudSyncUtils.class);
            // The same archive name is reused on every upload, so each call replaces the previous
            // zip.
            zipFile = ctx.getDir("", Context.MODE_PRIVATE).getParentFile().getPath() + "/files/cloud_sync_upload.zip";
            long t1 = System.currentTimeMillis();
            zipFiles(fileList, zipFile, ctx);
            long t2 = System.currentTimeMillis();
            logDebug("zip end", CloudSyncUtils.class);
            logDebug("zip time :" + (t2 - t1), CloudSyncUtils.class);
            File file = new File(zipFile);
            // The size is logged in kilobytes; for example, 2048 bytes logs 2.0.
            logDebug("zip size :" + ((double) file.length()) / 1024 + "  kb", CloudSyncUtils.class);
            return file;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
