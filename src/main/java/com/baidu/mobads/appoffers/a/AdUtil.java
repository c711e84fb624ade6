/*
 * Keeps one lazily built DexClassLoader over a core jar in the app's files directory. On the first
 * call, getRemoteClassLoader copies the jar packed in assets to a temporary file and reads the
 * Implementation-Version from the manifests of both that copy and the cached core. The packed copy
 * replaces the cache only when its version is higher. The method then builds the loader and uses
 * reflection to hand the remote OffersManager the host class loader and the parent package name.
 * Both static methods are synchronized on the class, so the loader and the cache thread are each
 * set up at most once.
 */
package com.baidu.mobads.appoffers.a;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class AdUtil {
	static boolean cacheThreadStarted = false;
	public static ClassLoader remoteClassLoader;

	/**
	 * Goes through getRemoteClassLoader, so the first class lookup pays for the whole copy,
	 * version check and loader setup.
	 */
	public static Class<?> loadRemoteClass(Context ctx, String name) throws ClassNotFoundException {
		return getRemoteClassLoader(ctx).loadClass(name);
	}
	
	public synchronized static ClassLoader getRemoteClassLoader(Context ctx) {
		d.a("AdUtil.getRemoteClassLoader  " + (remoteClassLoader == null) + " thread: " + Thread.currentThread());
		// A loader that is already built is returned without checking versions again; if an
		// earlier attempt threw before it was assigned, this call tries again.
		if (remoteClassLoader != null) return remoteClassLoader;
		File corePath = new File(ctx.getFilesDir().getAbsolutePath() + "/" + a.d);
		File deletedCorePath = new File(ctx.getFilesDir().getAbsolutePath() + "/" + a.e);
		File tmpCorePath = new File(ctx.getFilesDir().getAbsolutePath() + "/" + a.c + ".tmp.jar"); 
		double packageVersion = 0;
		double corePathVersion = 0;
		startCacheThread(ctx);
		try {
			// The asset is written under the temp file's name inside the files directory, which is
			// the same location tmpCorePath points to. A failed copy or an unreadable manifest
			// leaves packageVersion at 0.
			AdUtil.saveAssetsToFile(ctx, "biduad_plugin/" + a.d, tmpCorePath.getName());
			JarFile jf = new JarFile(tmpCorePath);
			try {
				String jv = jf.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				packageVersion = Double.parseDouble(jv);
			} finally {
				jf.close();
			}
		} catch (Exception e) {
			d.b("Baidu-SDK packed is not ok! this will affect the first few shows");
		}
		try {
			if (corePath.exists()) {
				// A cached core that can't be read counts as version 0, so the packed one replaces it.
				try {
					JarFile jf = new JarFile(corePath);
					try {
						String jv = jf.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
						corePathVersion = Double.parseDouble(jv);
					} finally {
						jf.close();
					}
				} catch (Exception e) {
					d.c(e);
				}
			}
			d.c(">>>local/cache core", packageVersion, corePathVersion);
			// With packed 4.1 and cached 4.0 the cache is deleted and the temp jar renamed into
			// its place. With equal versions, or a packed version of 0, the cached core stays and
			// the temp file is left behind.
			if (packageVersion > corePathVersion) {
				corePath.delete();
				tmpCorePath.renameTo(corePath);
			}
			deletedCorePath.delete();
			
			// The optimized dex output goes to the files directory, and the system class loader is
			// the parent, so app classes resolve only through the proxy loader passed below.
			remoteClassLoader = new DexClassLoader(
					corePath.getAbsolutePath(), //String apkPath,
					ctx.getFilesDir().getAbsolutePath(), //String dexOutputPath,
					null, //String libPath
					ClassLoader.getSystemClassLoader() //ClassLoader parent
					);
			try {
				/**
				 * make sure remote-Side the OfferManager can use injected host
				 * classLoader to load offers-SDK classes from apk
				 */
				Class<?> om = remoteClassLoader.loadClass("com.baidu.mobads.appoffers.remote.OffersManager");
				Method m = om.getDeclaredMethod("setProxyLoader", ClassLoader.class);
				m.setAccessible(true);
				m.invoke(null, b.class.getClassLoader());
				/**
				 * notify remote-Side offersManager the real-package name
				 */
				Method pm = om.getDeclaredMethod("setPackageName", String.class);
				pm.setAccessible(true);
				String packageName = AdUtil.class.getPackage().getName();
				// Drops the last segment, so "com.baidu.mobads.appoffers.a" becomes
				// "com.baidu.mobads.appoffers".
				String parentPackage = packageName.substring(0, packageName.lastIndexOf("."));
				d.a("AdUtil.getRemoteClassLoader().getName()", packageName,parentPackage);
				pm.invoke(null, parentPackage);
			} catch (Exception e) {
				d.c(e);
			}
		} catch (Exception e) {
			d.c(e);
		}
		
		return remoteClassLoader;
	}

	/**
	 * Copies an asset into a private file named by to, replacing its contents. The method returns
	 * true only when every byte was copied, and false on any exception, such as a missing asset.
	 */
	public static boolean saveAssetsToFile(Context ctx, String from, String to) {
	        boolean bRet = false;
	    	InputStream is = null;
	        BufferedInputStream in = null;
	        BufferedOutputStream out = null;
	        try {
	            is = ctx.getResources().getAssets().open(from);
                in = new BufferedInputStream(is);  
                out = new BufferedOutputStream(ctx.openFileOutput(to, Context.MODE_PRIVATE));                

                int ch;
                byte[] buf = new byte[1024 * 5];
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // ch bytes read into the 5 KB buffer.
                while ((ch = in.read(buf)) > 0) {
                    out.write(buf, 0, ch);
                }                
                bRet = true;

	        } catch (Exception e) {
	        	bRet = false;
	    		d.b("assets file writing error");

	        } finally {
                try {
                    // If closing one stream throws, the streams after it in this sequence are not
                    // closed.
                    if (in != null) in.close();
	                if (out != null) out.close();
	                if (is != null) is.close();
                } catch (IOException e) {
                	d.b("AdUtil.saveAssetsToFile", "", e);
                }
	        }
	        d.a("saveAssetsToFile" + bRet);			
	        return bRet;
	}

    /**
     * The flag is set before the thread starts and is guarded by the class lock, so at most one
     * thread is ever started per process.
     */
    private static synchronized void startCacheThread(final Context context) {
		if (!cacheThreadStarted) {
			cacheThreadStarted = true;
			File oc = new File(context.getFilesDir().getAbsolutePath() + "/" + a.d);
			Thread t = new f(oc, context);
			t.start();
		}
    }
}
