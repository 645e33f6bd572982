package app.scan.model;

/**
 * What the scan server knows of one md5: the score and the virus name.
 */
public class VirusInfo {
    public int score;
    public String virusName;

    public VirusInfo(int score, String virusName) {
        this.score = score;
        this.virusName = virusName;
    }
}
