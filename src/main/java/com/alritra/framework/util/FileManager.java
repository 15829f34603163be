/*
 * Reads and manages the game's files. Text files are looked up first in a resources folder under
 * the app's private files directory, then in the APK assets. Helpers cover writable paths, free
 * space, directory and file creation, recursive delete and MD5 hashing. A shared singleton holds a
 * context from setContext, which readFileFromAssets, getWritablePath and getAvailableCapacity need
 * before they are called. The path getters build on one another, so the resources path is always
 * the files path plus "/resources/".
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileManager{
    static final String TAG = FileManager.class.getSimpleName();
    static FileManager instance_ = new FileManager();
    private Context context_ = null;
    
    public static FileManager getInstance(){
        return instance_;
    }
    
    private FileManager(){}
    
    public void setContext(Context context){
        context_ = context;
    }
    
	public String getGameFilesPath(Context context)   {
		// Example: a files dir of /data/data/app/files gives /data/data/app/files/alritra.
		return context.getFilesDir().getPath() + "/alritra" ;
	}
	
	public String getGameLibPath(Context context) {
		return getGameFilesPath(context) + "/libtuyoogame.so";
	}
	
	public String getGameResourcesPath(Context context) {
		return getGameFilesPath(context) + "/resources/";
	}
	
	/**
	 * Reads the whole file as one string in the platform default charset, sized by available().
	 * Any failure, including a missing file, is logged and returns null, which the asset readers
	 * take as the cue to fall back to assets.
	 */
	public String readGameFile(Context context, String file) throws IOException {
		try {
			String path = getGameResourcesPath(context) + file;
			FileInputStream t_In = new FileInputStream(path);
			int iLen = t_In.available();
			byte[] buffer = new byte[iLen];
			t_In.read(buffer);
			String res = new String(buffer);
			t_In.close();
			return res;
		} catch (Exception e) {
			Log.d(TAG, getGameResourcesPath(context) + file + " not exist");
		}
		
		return null;
	}
	
	/**
	 * Returns the resources copy if it exists, otherwise the asset of the same name; when both
	 * fail it returns "" rather than null.
	 */
	public String readFileFromAssets(String file){
        try {

        	String res = readGameFile(context_, file);
			if (res == null) {
				InputStream in = context_.getAssets().open(file);
				int iLen = in.available();
				byte[] buffer = new byte[iLen];

				in.read(buffer);
				in.close();

				res = new String(buffer);
			}
			return res;
            
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

	/**
	 * Does the same lookup as readFileFromAssets with a caller-supplied context, so it also works
	 * before setContext.
	 */
	public String readFileFromAssetsWithContext(Context context, String file){
		try {

			String res = readGameFile(context, file);

			if (res == null) {
				InputStream in = context.getAssets().open(file);
				int iLen = in.available();
				byte[] buffer = new byte[iLen];

				in.read(buffer);
				in.close();

				res = new String(buffer);
			}
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
    /**
     * Falls back to the cache dir when isFromSDcard is false, external storage is not mounted, or
     * the check throws.
     */
    public String getWritablePath(boolean isFromSDcard){
        try {
            if(isFromSDcard && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context_.getCacheDir().getAbsolutePath();
    }
    
    public double getAvailableCapacity(boolean isFromSDcard){
        StatFs stat = null;
        if(isFromSDcard){
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        }else{
            stat = new StatFs(context_.getCacheDir().getPath());
        }
        // Available bytes divided by 1048576 gives MiB; for example, 25600 free blocks of 4096
        // bytes gives 100.0. Casting to double before multiplying keeps the int product from
        // overflowing.
        return  ((double)stat.getAvailableBlocks() * stat.getBlockSize())/1048576;
    }
    
    public boolean isFileExist(String path){
        File f = new File(path);
        return f.exists();
    }
    
    /**
     * Only top-level asset names are checked, because it lists the asset root and compares each
     * entry with the trimmed path; "dir/file.txt" is therefore never found.
     */
    public boolean isAssetsFileExist(Context context, String path){
    	AssetManager am = context.getAssets();
    	try {
			String[] dirs = am.list("");
			for(int i=0; i<dirs.length; i++){
				if (dirs[i].equals(path.trim()))
					return true;
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    /**
     * Returns false when the directory already exists, so false does not mean the directory is
     * missing.
     */
    public boolean createDir(String dir){
        File f = new File(dir);
        if(!f.exists()){
            return f.mkdirs(); 
        }
        return false;
    }
    
    public boolean createFile(String filePath){
        File f = new File(filePath);
        boolean createRet = false;
        try {
            createRet = f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // True only if this call created the file; an already existing file gives false.
        return createRet && f.isFile();
    }
    
    public String[] listSubFiles(String path){
        File f = new File(path);
        return f.list();
    }
    
    public boolean deleteFile(String fileName){
        File f = new File(fileName);
        if(f.exists()){
            return deleteAllFile(f);
        }
        return false;
    }
    
    /**
     * The path must exist: for a missing path isFile is false and list() returns null. Children
     * are deleted depth-first before their directory, and results are ANDed so one failure makes
     * the whole call false without stopping the rest.
     */
    public boolean deleteAllFile(File file){
        boolean retValue = true;
        if(file.isFile() || file.list().length == 0){
            retValue = file.delete();
        }else{
            File[] subFiles = file.listFiles();
            for(File f : subFiles){
                retValue &= deleteAllFile(f); 
            }
            retValue &= file.delete();
        }
        return retValue;
    }
    
    public String getFileMD5(File file) {
        if(!file.isFile()){
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in=null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Returns "" for non-files and null on a read error. The BigInteger hex form drops leading
        // zeros, so a digest starting with a zero nibble gives fewer than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }
}
