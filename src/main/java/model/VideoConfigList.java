/*
 * Holds the VideoConfig list that parseVideoConfigs builds from a JSON array.
 */
package model;

import java.util.List;

public class VideoConfigList {
    public List<VideoConfig> configs;
}
