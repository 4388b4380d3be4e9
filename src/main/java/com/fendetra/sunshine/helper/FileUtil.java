/*
 * Reads and writes app-private files, checks files on external storage, and locates cached images
 * by URL. The image cache lives in the folder formed by the external storage root's canonical path
 * followed by Settings.imageFolder. cacheFileExists, loadCacheBitmap and getCacheFile all build
 * that same path from the name getCacheFileName derives from a URL. Most methods catch their own
 * exceptions, print the stack trace and return a default such as false, an empty string or null
 * instead of throwing.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileUtil {

	/**
	 * 写入内部文件
	 */
	public static void writeInternalFile(Context ctx,String data, String fileName){
		// MODE_PRIVATE replaces any earlier content, and try-with-resources closes the stream even
		// when writing fails.
		try (FileOutputStream out = ctx.openFileOutput(fileName,Context.MODE_PRIVATE)) {
			byte [] bytes = data.getBytes("UTF-8");
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断内部存储是否存在
	 */
	public static boolean internalFileExists(Context ctx,String fileName){
		boolean flag = false;
		// fileList gives the names in the app's private files directory; the match below is exact
		// and case-sensitive.
		String[] fl = ctx.fileList();
		for(int i=0;i<fl.length;i++){
			if(fl[i].equals(fileName)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 读取内部文件
	 */
	public static String readInternalFile(Context ctx,String fileName){
		String res = "";
		// A missing file and a failed read both yield the empty string, so callers cannot tell
		// either one from an empty file.
		if(!internalFileExists(ctx,fileName)){
			return res;
		}
		try (FileInputStream in = ctx.openFileInput(fileName)) {
			// The buffer is sized from available() and filled by a single read call.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 判断文件是否有效
	 */
	public static boolean isApkValid(PackageManager pm ,String filePath){
		boolean flag = false;
		try {
			// The result is true only when external storage is mounted, the file exists and
			// ApkInfoUtil.isParsable accepts it; any exception leaves it false.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				return false;
			}else{
				File f = new File(filePath);
				if(!f.exists()){
					return false;
				}
				if(ApkInfoUtil.isParsable(pm, filePath)){
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * 查看是否文件存在外部储存
	 */
	public static boolean existsInExternalData(Context ctx,String id){
		boolean flag = false;
		String pkg = ctx.getPackageName();
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			// Entries of Android/data are kept only if they contain this package name cut at its
			// last dot, so "com.example.app" admits any entry containing "com.example". Those
			// entries are then searched recursively for id.
			File fe = new File(Environment.getExternalStorageDirectory()+File.separator+"Android"+File.separator+"data");
			if(containsFileHash(fe.listFiles(new PrefixFilter(pkg)),id)){
				flag = true;
			}
		}
		return flag;
	}
	
	//递归判断是否存在匹配的文件
	public static boolean containsFileHash(File[] fs,String hash){
		boolean flag = false;
		if(null!=fs&&fs.length>0){
			for(File f:fs){
				if(f.isDirectory()){
					if(containsFileHash(f.listFiles(),hash)){
						return true;
					}
				}else{
					String tempHash = PathUtils.fileNameOf(f.getAbsolutePath());
					if(hash.equals(tempHash)){
						return true;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 *判断文件是否存在缓存目录
	 */
	public static boolean cacheFileExists(String url){
		boolean flag = false;
		try {
			String state = Environment.getExternalStorageState();
			if(state.equals(Environment.MEDIA_MOUNTED)){
				File root = Environment.getExternalStorageDirectory();
				String fileName = getCacheFileName(url);
				// Settings.imageFolder is appended with no separator, so it must start with one to
				// land under the storage root.
				File fe = new File(root.getCanonicalPath()+Settings.imageFolder);
				if(new File(fe,fileName).exists()){
					flag = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 *读取缓存文件
	 */
	public static Bitmap loadCacheBitmap(String url){
		Bitmap bmp = null;
		try {
			File root = Environment.getExternalStorageDirectory();
			String fileName = getCacheFileName(url);
			// Unlike cacheFileExists, this does not check whether storage is mounted, so callers
			// normally check cacheFileExists first.
			File fe = new File(root.getCanonicalPath()+Settings.imageFolder);
			File f = new File(fe,fileName);
			bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
			// put runs with whatever decodeFile returned, including null when the file is missing
			// or cannot be decoded.
			BitmapCache.getInstance().put(bmp, url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 *获取缓存文件名
	 */
	public static String getCacheFileName(String url){
		if(url==null){
			return "";
		}
		String fileName = url.substring(url.lastIndexOf("/")+1);
		return PathUtils.stripExtension(fileName);
	}

	public static File getCacheFile(String url){
		try {
			String state = Environment.getExternalStorageState();
			if(state.equals(Environment.MEDIA_MOUNTED)){
				File root = Environment.getExternalStorageDirectory();
				String fileName = getCacheFileName(url);
				File fe = new File(root.getCanonicalPath()+Settings.imageFolder);
				// The folder is created so the caller can write straight to the returned file;
				// null comes back when storage is unmounted or the path cannot be resolved.
				if(!fe.exists()){
					fe.mkdirs();
				}
				return new File(fe,fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("FileUtil","getCacheFileError:"+e.getMessage());
		}
		return null;
	}
	/**
	 * 写入外部文件
	 */
	public static void writeExternalFile(Context ctx,String s){
		FileOutputStream out = null;
		try {
			String state = Environment.getExternalStorageState();
			if(!state.equals(Environment.MEDIA_MOUNTED)){
				return;
			}
			File root = Environment.getExternalStorageDirectory();
			File fe = new File(root.getCanonicalPath()+File.separator+"Android"+File.separator+"data"+File.separator+ctx.getPackageName());
			if(!fe.exists()){
				fe.mkdirs();
			}
			// The same string serves as both the file name and the file's content, which getBytes
			// encodes in the platform default charset.
			File f = new File(fe,s);
			out = new FileOutputStream(f);
			out.write(s.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 判断本地文件是否存在
	 * @param filePath 文件全路径
	 */
	public static boolean fileExists(String filePath){
		boolean flag = false;
		try {
			String status = Environment.getExternalStorageState();
			// The result is false whenever external storage is unmounted, even for a path outside
			// external storage.
			if(status.equals(Environment.MEDIA_MOUNTED)){
				File f = new File(filePath);
				flag = f.exists();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
}
