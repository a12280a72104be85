/*
 * Answers device and build questions for the rest of the app: manufacturer and model checks, SDK
 * level, OS and app version, parsed CPU details and the configured server URL. Most fields are
 * computed once from Build values when the class loads, so they stay fixed for the life of the
 * process. getCpuInfo is the only lazy part: its first call parses the CPU file and stores the
 * result in a static field that later calls return. Date formats, ICE servers and ports are shared
 * static constants handed to callers.
 */
package unique.packagename.util;

import android.content.Context;
import android.os.Build;

import com.voipswitch.e.c;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.webrtc.PeerConnection.IceServer;

import unique.packagename.VippieApplication;
import unique.packagename.config.ServerConfig;
import unique.packagename.features.mode.Modes;
import unique.packagename.settings.SettingsManager;

public final class DeviceInfo {
    private static CpuInfo cpuInfo;
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
    public static final Boolean disabledFlag = Boolean.valueOf(false);
    public static final int defaultMode = Modes.DEFAULT;
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
    public static final List<IceServer> iceServers = ServerConfig.ICE_SERVERS;
    private static boolean isSamsung = Build.MANUFACTURER.toLowerCase().equals("samsung");
    /**
     * Build.VERSION.SDK holds the SDK level as text; it is parsed once here, and getSdkVersion
     * returns this cached int.
     */
    private static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    public static String sdcardPath = "/sdcard/";
    public static final int[] ports = ServerConfig.PORTS;
    public static final String logTag = String.format("[%s] Dialer - Sys Log", "Example Phone");
    public static final String placeholderStringC = null;
    public static final String placeholderStringB = null;
    /**
     * True unless the lower-cased model name begins with the given prefix.
     */
    public static final boolean isNotLgModel = !Build.MODEL.toLowerCase().startsWith("lg-");

    public static boolean isEnabled() {
        return true;
    }

    /**
     * True when the lower-cased manufacturer matched at class load, or when the model matches
     * isNexusS.
     */
    public static boolean isLegacyDevice() {
        return isSamsung || isNexusS();
    }

    private static boolean isNexusS() {
        return Build.MODEL.toLowerCase().contains("nexus s") || Build.MODEL.toLowerCase().contains("nexus s 4g");
    }

    /**
     * Widens the isNexusS match with two more model substrings; contains is used, so longer model
     * names holding these strings also match.
     */
    public static boolean isNexusFamily() {
        return isNexusS() || Build.MODEL.toLowerCase().contains("nexus 4") || Build.MODEL.toLowerCase().contains("nexus 5");
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Looks up versionName for the app's own package; any exception thrown during the lookup gives
     * the empty string instead.
     */
    public static String getAppVersion() {
        String appVersion = "";
        try {
            Context usedContext = VippieApplication.getAppContext();
            return usedContext.getPackageManager().getPackageInfo(usedContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            c.c(e);
            return appVersion;
        }
    }

    /** Reads /proc/cpuinfo once and caches the parsed ARM version, NEON support and BogoMIPS. */
    public static CpuInfo getCpuInfo() {
        // A non-null field means an earlier call already parsed the file, even if that parse
        // failed.
        if (cpuInfo != null) {
            return cpuInfo;
        }
        CpuInfo info = new CpuInfo();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream("/proc/cpuinfo");
            // Only one read of at most 4096 bytes is made, so any entries beyond what that read
            // returns are never seen.
            byte[] buffer = new byte[4096];
            int read = stream.read(buffer);
            String text = new String(buffer, 0, read);
            int armIndex = text.indexOf("ARMv");
            if (armIndex >= 0) {
                armIndex += 4;
                // Takes the single digit after "ARMv": "ARMv7" gives 7.
                info.armVersion = text.charAt(armIndex) - '0';
            }
            // A plain substring search: "neon" anywhere in the text that was read sets hasNeon.
            if (text.indexOf("neon") >= 0) {
                info.hasNeon = true;
            }
            int mipsIndex = text.indexOf("BogoMIPS");
            if (mipsIndex >= 0) {
                try {
                    // The value is the text between the first colon after "BogoMIPS" and the next
                    // newline, trimmed: "BogoMIPS\t: 38.40\n" gives 38.4. With no newline after
                    // it, substring throws, the inner catch handles it, and bogoMips stays 0.
                    int valueStart = text.indexOf(":", mipsIndex);
                    if (valueStart >= 0) {
                        valueStart++;
                        String mips = text.substring(valueStart, text.indexOf("\n", valueStart)).trim();
                        c.a();
                        info.bogoMips = Float.parseFloat(mips);
                    }
                } catch (Exception e) {
                    new StringBuilder("Error while parsing cpu mips: ").append(e);
                    c.d();
                    c.b();
                    c.b();
                    c.b();
                }
            }
        } catch (Exception e) {
            // A failure opening or reading the file leaves info at its defaults (0, 0, false), and
            // that result is still cached below.
            c.c(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    c.c(e);
                }
            }
        }
        // Stored even after a failed parse, so later calls never read the file again.
        cpuInfo = info;
        return info;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Passes a fixed default URL along with the settings lookup of the server URL.
     */
    public static String getServerUrl() {
        return SettingsManager.getInstance().getServerUrl("https://voip.example");
    }
}
