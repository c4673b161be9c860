/*
 * Checks on each resume that one of the app's signing certificates hashes to a value held in a
 * string resource, and that none of the packages listed in a second, encoded resource is
 * installed. If either check fails, it shows a toast and schedules the process to be killed. It
 * also answers Google account and active network queries and sets full screen system UI flags.
 * Every helper reads one static context set by initLibrary, so initLibrary must run before any
 * other public method. Stored strings are bytes XOR-ed with one fixed value and then Base64
 * encoded; the package list is also deflate-compressed.
 */
package com.pribevan.titanstack.android.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

// The TitanStack class serves as a wrapper for the TitanStack library: signature and malware
// checks, account and network queries, and immersive full screen mode.
public class TitanStack 
{
    // Names of the string resources used by the checks
    private static final String RES_MALWARE_ERRMSG   = "viQuBmysHykbOlK9GMfZ";
    private static final String RES_MALWARE_RAW      = "Gy4L4nCkvtpNyL3P7aN3";
    /**
     * Holds the package list in the encodeString format, which isMalwareDetected decodes and
     * splits on '|'.
     */
    private static final String RES_MALWARE_SALTED   = "z2mb9wdsMcqiZRnPSIbJ";
    /**
     * Must equal getSignatureHash output character for character, since isApkSigned compares with
     * equals.
     */
    private static final String RES_APK_SIGNATURE    = "XogiGTCmnraXSE60kzDm";
    private static final String RES_APK_SIG_ERRMSG   = "ugcC4TLZ8vMP3zPkaoJF";

    // For internal use only
    private static Context ctx     = null;
    /**
     * Set once the delayed kill is scheduled, so repeated failures start only one killer thread.
     */
    private static boolean exiting = false;
    
    private static Context getContext()
    {
        // Without a stored context, the process is scheduled to end, and the null is still
        // returned to the caller.
        if (ctx == null) exitApplication();
        return ctx;
    }
    
    private static Resources getResources()
    {
        return getContext().getResources();
    }

    private static String getPackageName()
    {
        return getContext().getPackageName();
    }
    
    private static MessageDigest getMessageDigest(String algorithm)
    {
        // Returns a message digester that uses the specified algorithm.
        MessageDigest md = null;
        try
        {
            // Null is returned when the algorithm is unavailable, and callers must test for it, as
            // getSignatureHash does.
            md = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException nsae)
        {
        }
        return md;
    }
    
    // The following function is used to encrypt/decrypt a byte array.
    private static void cryptBytes(byte[] b)
    {
        // XOR with a fixed byte is its own inverse, so the same call both encodes and decodes; for
        // example, 0x00 becomes 0xE7 and 0xE7 becomes 0x00 again.
        for (int i = 0; i < b.length; i++)
        {
            b[i] ^= (byte)0xE7;
        }
    }
    
    // The following function is used to return a base64 hash of the application signature.
    private static String getSignatureHash(Signature sig)
    {
        MessageDigest md_sha1 = getMessageDigest("SHA1");
        if (md_sha1 == null) return "";

        // The 20-byte SHA-1 digest of the certificate is XOR-ed and then Base64 encoded without
        // padding or line breaks, giving 27 characters.
        md_sha1.update(sig.toByteArray());
        byte[] sha_digest = md_sha1.digest();
        cryptBytes(sha_digest);
        return Base64.encodeToString(sha_digest, Base64.NO_PADDING|Base64.NO_WRAP);
    }
    
    private static String encodeString(String s)
    {
        // Used to encode and obfuscate string.
        try
        {
            // The pipeline is UTF-8 bytes, deflate, XOR, Base64; decodeString runs the same steps
            // in reverse order.
            Deflater deflater = new Deflater();
            deflater.setInput(s.getBytes("UTF-8"));
            deflater.finish();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!deflater.finished())
            {
                // Each pass copies up to 1024 compressed bytes; finish() above lets finished()
                // turn true once all input is flushed.
                int len = deflater.deflate(buf);
                baos.write(buf, 0, len);
            }
            baos.close();
            deflater.end();
            byte[] bytes = baos.toByteArray();
            cryptBytes(bytes);
            return Base64.encodeToString(bytes, Base64.NO_PADDING|Base64.NO_WRAP);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private static String decodeString(String s)
    {
        // Used to decode obfuscated string.
        try
        {
            // Reverses encodeString: Base64 decode, undo the XOR, then inflate.
            byte[] bytes = Base64.decode(s, Base64.NO_PADDING|Base64.NO_WRAP);
            cryptBytes(bytes);
            Inflater inflater = new Inflater();
            inflater.setInput(bytes);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished())
            {
                // Malformed compressed data makes inflate throw DataFormatException, which the
                // catch rethrows as a RuntimeException.
                int len = inflater.inflate(buf);
                baos.write(buf, 0, len);
            }
            baos.close();
            inflater.end();
            return baos.toString();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    private static PackageInfo getPackageInfo(String package_name, int flags)
    {
        PackageManager pkg_mgr = getContext().getPackageManager();
        PackageInfo package_info = null;
        try
        {
            // A missing package gives null instead of an exception, and isPackageInstalled turns
            // that null into false.
            package_info = pkg_mgr.getPackageInfo(package_name, flags);
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            // An exception is thrown if package is not found.
        }
        return package_info;
    }

    private static boolean isPackageInstalled(String package_name)
    {
        PackageInfo package_info = getPackageInfo(package_name, 0);
        return package_info != null;
    }
    
    private static int getResourceID(String resource_name, String resource_type)
    {
        // getIdentifier looks the name up at run time in this app's package and returns 0 when it
        // is absent; getString(0) then throws Resources.NotFoundException.
        return getResources().getIdentifier(resource_name, resource_type, getPackageName());
    }
    
    private static String getResourceString(String resource_name)
    {
        return getResources().getString(getResourceID(resource_name, "string"));
    }
    
    private static String[] getResourceStringArray(String resource_name)
    {
        return getResources().getStringArray(getResourceID(resource_name, "array"));
    }
    
    private static void runOnThread(Runnable task)
    {
        // Each task gets a new thread, so the caller never waits for it.
        new Thread(task).start();
    }
    
    private static void showToastFromResourceName(final String message_resource_name)
    {
        runOnThread(new Runnable() {
            public void run() {
                // Toast needs a Looper on the calling thread, and Looper.loop() keeps this worker
                // running so the toast can be shown and dismissed.
                Looper.prepare();
                Toast.makeText(getContext(), getResourceID(message_resource_name, "string"), Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        });
    }
    
    // Kills the process after a delay, so that pending toasts can be shown first.
    private static void exitApplication()
    {
        // Callers include getContext and resumeLibrary, so a failed check and a missing context
        // share the one scheduled kill.
        if (!exiting)
        {
			exiting = true;
			runOnThread(new Runnable() {
				public void run() {
                    try
                    {
                        Thread.sleep(8001);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    catch (Exception e)
                    {
                    }
				}
			});
		}
    }
    
    //////////////////////// For TitanStackActivity && TitanStackActivityProxy ////////////////////////    
    public static void initLibrary(Context context)
    {
        // Calling this again replaces the context that every helper uses.
        ctx = context;
    }
    
    public static void resumeLibrary()
    {
    	// Both checks run before the decision, so when both fail, both toasts are queued and a
    	// single exit is scheduled.
    	boolean e = false;
    	if (!isApkSigned())
        {
    		showToastFromResourceName(RES_APK_SIG_ERRMSG);
    		e = true;
        }
    	if (isMalwareDetected())
        {
    		showToastFromResourceName(RES_MALWARE_ERRMSG);
    		e = true;
        }
    	if(e)
    		exitApplication();
    }
    
    // 判斷已安裝的官方簽章
    public static boolean isApkSigned()
    {
        boolean result = false;
        // GET_SIGNATURES returns the certificates the installed package was signed with, and a
        // match on any one of them passes.
        PackageInfo pkg_info = getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (pkg_info != null)
        {
            String target_hash = getResourceString(RES_APK_SIGNATURE);
            Signature[] signatures = pkg_info.signatures;
            for (Signature signature : signatures)
            {
                // The loop stops at the first certificate whose encoded hash equals the resource
                // string; if no package info is found, the result stays false.
                if (target_hash.equals(getSignatureHash(signature)))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    // 判斷惡意軟體
    public static boolean isMalwareDetected()
    {
        boolean result = false;
        // The pipe is escaped because split takes a regex; for a decoded text such as "a.b|c.d",
        // the loop checks a.b and then c.d, and stops at the first installed one.
        String[] malware_pkg_array = decodeString(getResourceString(RES_MALWARE_SALTED)).split("\\|");
        for (String malware_pkg : malware_pkg_array)
        {
            if (isPackageInstalled(malware_pkg))
            {
                result = true;
                break;
            }
        }
        return result;
    }
    
    // Returns the names of the Google accounts on the device.
    public static String[] getGoogleAccountArray()
    {
        AccountManager am = (AccountManager)getContext().getSystemService(Context.ACCOUNT_SERVICE);
        // Only accounts of type com.google are listed, and with none present an empty array is
        // returned.
        Account[] accounts = am.getAccountsByType("com.google");

        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; ++i)
        {
            names[i] = accounts[i].name;
        }
        return names;
    }

    public static NetworkInfo getActiveNetworkInfo()
    {
        ConnectivityManager conn_mgr = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null when no network is active, and both helpers below handle that case.
        return conn_mgr.getActiveNetworkInfo();
    }
    
    public static int getActiveNetworkType()
    {
        NetworkInfo active_network = getActiveNetworkInfo();
        // -1 is returned when no network is active, and otherwise the ConnectivityManager type of
        // the active network.
        return active_network != null ? active_network.getType() : -1;
    }

    public static boolean isNetworkAvailable()
    {
        NetworkInfo active_network = getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return active_network != null && active_network.isConnectedOrConnecting();
    }
    
    @SuppressWarnings("deprecation")
    public static boolean enterImmersiveFullScreenMode(Activity act)
    {
        // Adds the full screen flags supported by the running Android version to the current ones
        int ui_opts = act.getWindow().getDecorView().getSystemUiVisibility();
        // Flags are added in API order, so on KITKAT or later all three blocks apply:
        // HIDE_NAVIGATION, the four JELLY_BEAN flags and IMMERSIVE_STICKY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            ui_opts |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            ui_opts |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |  View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            ui_opts |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Flags are computed on the caller's thread but applied on the UI thread, where views may
        // be changed; true is returned before that task runs.
        final View decor_view = act.getWindow().getDecorView();
        final int new_ui_opts = ui_opts;
        act.runOnUiThread(new Runnable() {
            public void run() {
                decor_view.setSystemUiVisibility(new_ui_opts);
            }
        });
        return true;
    }
   
}
