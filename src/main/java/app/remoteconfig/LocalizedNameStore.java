package app.remoteconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidate key names with a language and region postfix: "Key_zh_CN", then "Key_zh", then
 * "Key_CN", then "Key".
 */
public class LocalizedNameStore extends AppNameStore {

    public final String language;
    public final String region;

    public LocalizedNameStore(String prefix, String[] keys, String language, String region) {
        super(prefix, keys);
        this.language = language;
        this.region = region;
    }

    @Override
    public List<String> getCandidates() {
        String name = getName();
        List<String> names = new ArrayList<>();
        boolean hasLanguage = language != null && !language.isEmpty();
        boolean hasRegion = region != null && !region.isEmpty();
        if (hasLanguage && hasRegion) {
            names.add(name + "_" + language + "_" + region);
        }
        if (hasLanguage) {
            names.add(name + "_" + language);
        }
        if (hasRegion) {
            names.add(name + "_" + region);
        }
        names.add(name);
        return names;
    }
}
