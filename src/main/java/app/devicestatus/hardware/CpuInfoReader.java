/*
 * Reads CPU data from sysfs and procfs: a load estimate from core clock frequencies and the
 * hardware name from /proc/cpuinfo. Both static methods log any exception and return a fallback
 * value instead of throwing.
 */
package app.devicestatus.hardware;

import android.content.Context;

import app.StringResources;
import app.core.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuInfoReader {
    public static final Logger LOG = Logger.forName(CpuInfoReader.class.getSimpleName());

    public static int getCpuUsagePercent(Context ctx) {
        int result = 0;
        double maxFreq = 0.0d;
        double cpuUsage = 0.0d;
        double cpuRate = 0.0d;
        RandomAccessFile reader;
        try {
            reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            maxFreq = Double.parseDouble(reader.readLine());
            LOG.info("maxfreq: " + maxFreq);
            reader.close();
            // Each core index up to availableProcessors minus one is read; a core whose file is
            // missing or unparsable is logged and adds nothing to the sum, which lowers the
            // result.
            int numberOfCores = Runtime.getRuntime().availableProcessors();
            for(int i = 0; i < numberOfCores; i++) {
                try {
                    reader = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq", "r");
                    String load = reader.readLine();
                    LOG.info("curfreg " + i + ": " + load);
                    cpuUsage += Double.parseDouble(load);
                    reader.close();

                } catch(Exception e) {
                    LOG.error(e);
                }

            }
            // Sum of current core frequencies relative to the maximum of all cores
            cpuRate = cpuUsage * 100.0d/(numberOfCores* maxFreq);
            // Truncates the ratio; e.g. 4 cores, a cpu0 max of 2000000 and current frequencies
            // summing to 5000000 give 5000000*100/(4*2000000) = 62.5, returned as 62. If the max
            // frequency cannot be read, result stays 0.
            result = (int) cpuRate;


        }catch(Exception e) {
            LOG.error(e);
        }
        return result;
    }

    public static String getCpuHardware(Context context) {
        String cpuHardware = "";
        try {
            StringBuilder sb = new StringBuilder();
            File cpuinfo = new File("/proc/cpuinfo");
            if (cpuinfo.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    for (String aLine; (aLine = br.readLine()) != null; ) {
                        // The literal marker ndeviceinfo ends each line, so after the text is
                        // split on colons a value can be cut where its line ended.
                        sb.append(aLine + "ndeviceinfo");
                    }
                    br.close();
                } catch (IOException ioe) {
                    LOG.error(ioe);
                }
                String[] data = sb.toString().split(":");
                for (int i = 0; i < data.length; i++) {
                    if (data[i].toLowerCase().contains("hardware")) {
                        // Each segment ends with a key and the next one starts with that key's
                        // value; e.g. 'Hardware\t: XYZ' leaves a next segment '
                        // XYZndeviceinfo...', and substring(1, marker) gives XYZ.
                        cpuHardware = data[i + 1].substring(1, data[i + 1].indexOf("ndeviceinfo"));
                        break;
                    } else {
                        // Non-matching segments set the unknown string, so it stands when no
                        // segment contains hardware in any letter case.
                        cpuHardware = context.getString(StringResources.unknown);
                    }
                }
            } else {
                cpuHardware = context.getString(StringResources.unknown);
            }
        } catch (Exception e){
            LOG.error(e);
        }

        return cpuHardware;
    }
}
