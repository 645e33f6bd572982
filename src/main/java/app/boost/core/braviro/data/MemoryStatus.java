/*
 * Holds a total and an available memory figure and turns them into a used percentage or a short
 * text summary.
 */
package app.boost.core.braviro.data;

public class MemoryStatus {
    public boolean loaded = false;
    public long total;
    public long avail;

    public MemoryStatus(long total, long avail) {
        this.total = total;
        this.avail = avail;
    }

    public int getUsedPercent() {
        // Worked example: total 4096 and avail 1024 give 3072 / 4096 = 0.75, which rounds to 75.
        return (int) Math.round((((double) (total - avail)) / (double) total) * 100);
    }

    @Override
    public String toString() {
        // Both values are divided by 1048576 (2^20) with integer division, so 3221225472 prints as
        // 3072.
        return new StringBuilder()
                .append("total: ")
                .append(total / 1048576)
                .append(", avail: ")
                .append(avail / 1048576).toString();
    }
}
