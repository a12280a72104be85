/*
 * Plain holder for the CPU details that DeviceInfo.getCpuInfo parses.
 */
package unique.packagename.util;

public final class CpuInfo {
    public float bogoMips;
    public int armVersion;
    public boolean hasNeon;
}
