/*
 * Turns raw remote-config strings and JSON arrays into booleans, strings, durations and string
 * lists. A value may encode a choice: in "a|b", segments are picked either by a per-user fixed
 * number falling into a "[min,max]" range, or at random by "{weight}" braces. resolveOptions makes
 * that choice for each scalar getter after the empty check and trimming. getStringArray passes
 * each array element through parseEntry, which tags it as fixed (weight -1) or weighted, then
 * returns all fixed entries or else one weighted pick.
 */
package app.remoteconfig;

import android.text.TextUtils;

import app.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfigValueParser {

    public static final Logger logger = Logger.create(Logger.buildTag(""));

    /**
     * Per-user number compared against "[min,max]" ranges; when negative, range mode in
     * resolveOptions chooses nothing and returns null.
     */
    public int mFixedRandomNumber;

    public String mEmptyMarker = "";
    /**
     * Optional substring substitutions applied by getString before option resolution; a null or
     * empty map skips them.
     */
    public Map<String, String> mReplacements;

    public ConfigValueParser(int fixedRandomNumber) {
        mFixedRandomNumber = fixedRandomNumber;
    }

    /**
     * Splits the text into a leading count and a one-character unit suffix; null, too-short or
     * non-numeric input gives -1, and callers treat any negative result as a format error.
     */
    public static long parseTimeString(String timeStr) {
        if (timeStr == null) {
            logger.warn("TimeStr is null");
            return -1;
        }

        if (timeStr.length() < 2) {
            logger.warn("Wrong format. TimeStr: " + timeStr);
            return -1;
        }

        long count;
        try {
            count = Long.parseLong(timeStr.substring(0, timeStr.length() - 1));
        } catch (NumberFormatException e) {
            return -1;
        }

        long multiple;
        if (timeStr.endsWith("")) {
            multiple = 1000;
        } else if (timeStr.endsWith("")) {
            multiple = 60 * 1000;
        } else if (timeStr.endsWith("")) {
            multiple = 60 * 60 * 1000;
        } else if (timeStr.endsWith("")) {
            multiple = 24 * 60 * 60 * 1000;
        } else {
            logger.warn("Unexpected timeStr:" + timeStr);
            return -1;
        }

        return count * multiple;
    }

    /**
     * Total weight must be positive, since Random.nextInt rejects a non-positive bound. Example:
     * weights 1 and 3 give total 4; a draw of 0 picks the first value and draws 1 to 3 pick the
     * second, so the second wins three times in four.
     */
    public final String pickWeighted(List<WeightedValue> weightedLists) {
        if (weightedLists == null) {
            return null;
        }

        int totalWeight = 0;
        for (WeightedValue weightedValue : weightedLists) {
            totalWeight += weightedValue.weight;
        }
        logger.debug("Total weight: " + totalWeight);

        int randomNumber = new Random().nextInt(totalWeight);
        logger.debug("randomNumber: " + randomNumber);

        int weightCount = 0;
        for (WeightedValue weightedValue : weightedLists) {
            weightCount += weightedValue.weight;
            if (randomNumber < weightCount) {
                logger.debug("DataWithWeightChosen: " + weightedValue.value);
                return weightedValue.value;
            }
        }

        return null;
    }

    public boolean getBoolean(String value, boolean defaultValue) {
        if (isEmptyValue(value)) {
            return defaultValue;
        }

        value = value.trim();

        value = resolveOptions(value);

        // Matching ignores case, so "yes" is true; a null left by resolveOptions when no range
        // matches equals neither literal and falls to defaultValue.
        if ("YES".equalsIgnoreCase(value)) {
            return true;
        } else if ("".equalsIgnoreCase(value)) {
            return false;
        } else {
            logger.warn("Boolean string " + value + ", return default value");
            return defaultValue;
        }
    }

    public String getString(String value, String defaultValue) {
        if (isEmptyValue(value)) {
            return defaultValue;
        }

        String replacedValue = null;
        // Each key found in the value is replaced everywhere it occurs, in map iteration order, so
        // overlapping keys depend on that order; keys mapped to null are skipped.
        if (mReplacements != null && mReplacements.size() > 0) {
            Map<String, String> replacements = mReplacements;
            if (replacements == null) {
                replacedValue = value;
            } else {
                String result = value;
                for (String key : replacements.keySet()) {
                    if (result.contains(key)) {
                        String replacement = replacements.get(key);
                        if (replacement != null) {
                            result = result.replace(key, replacement);
                        }
                    }
                }
                replacedValue = result;
            }
        }

        // Only a value that went through no replacement is trimmed here; replaced text keeps its
        // outer spaces.
        if (replacedValue == null) {
            replacedValue = value.trim();
        }

        String realValue = resolveOptions(replacedValue);

        return realValue;
    }

    /**
     * Fixed entries take priority: ["a", "b{3}"] returns {"a"}, while ["a{1}", "b{3}"] returns one
     * of the two chosen by weight. Entries parseEntry rejects, such as a range the user's number
     * misses, are dropped; if nothing survives or reading an element throws JSONException,
     * defaultValue is returned.
     */
    public String[] getStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        List<WeightedValue> weightedList = null;
        List<String> fixedList = null;
        try {
            // Separate fixed values and weighed values
            for (int i = 0; i < array.length(); i++) {
                String sourceData = array.getString(i);
                WeightedValue weightedValue = parseEntry(sourceData);
                if (weightedValue != null) {
                    // Weight -1 marks a fixed entry; a fixed entry whose value is null, such as a
                    // "|" choice with no matching range, is ignored.
                    if (weightedValue.weight == -1) {
                        if (weightedValue.value != null) {
                            if (fixedList == null) {
                                fixedList = new ArrayList<>();
                            }
                            fixedList.add(weightedValue.value);
                        }
                    } else {
                        if (weightedList == null) {
                            weightedList = new ArrayList<>();
                        }
                        weightedList.add(weightedValue);
                    }
                }
            }

            if (fixedList != null) {
                return fixedList.toArray(new String[0]);
            } else if (weightedList != null) {
                // Only one weighted value is returned, so the result has length 1 however many
                // weighted entries there were.
                String chosenValue = pickWeighted(weightedList);
                return new String[]{chosenValue};
            }

            return defaultValue;

        } catch (JSONException e) {
            logger.error(e);
        }

        return defaultValue;
    }

    /**
     * Converts a duration string to milliseconds through parseTimeString after option resolution;
     * any negative result, including the -1 from a null left by an unmatched range, yields
     * defaultValue.
     */
    public long getLong(String value, long defaultValue) {
        if (isEmptyValue(value)) {
            return defaultValue;
        }

        value = value.trim();

        value = resolveOptions(value);

        long timeMillis = parseTimeString(value);
        if (timeMillis < 0) {
            logger.warn("Time string is in wrong format: " + value + ", return default value");
            return defaultValue;
        }
        return timeMillis;
    }

    /**
     * Null, or text equal to mEmptyMarker, counts as empty and makes each scalar getter return its
     * default.
     */
    public final boolean isEmptyValue(String value) {
        return value == null || TextUtils.equals(value, mEmptyMarker);
    }

    /**
     * Text without "|" comes back unchanged, except for the "$$EMPTY$$" marker. With "|", a "["
     * anywhere selects range mode and otherwise weight mode; null is returned when nothing is
     * chosen.
     */
    public final String resolveOptions(String rawValue) {
        String realValue = rawValue;

        if (rawValue.contains("|")) {
            realValue = null;

            if (rawValue.contains("[")) {
                // range
                if (rawValue.contains("|")) {
                    String[] rawSplits = rawValue.split("\\|");
                    List<RangedValue> rangedList = new ArrayList<>();
                    for (String rawSplit : rawSplits) {
                        String value = rawSplit.trim();
                        // A segment without brackets keeps range 0..0, so it is chosen only when
                        // the fixed number is 0.
                        int start = 0;
                        int end = 0;
                        if (value.contains("[")) {
                            try {
                                String rangeString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

                                String[] startEnd = rangeString.trim().split(",");
                                if (startEnd.length != 2) {
                                    logger.warn("Cannot get range from " + rangeString);
                                    continue;
                                }

                                start = Integer.parseInt(startEnd[0].trim());
                                end = Integer.parseInt(startEnd[1].trim());

                                value = value.substring(0, value.indexOf("["));

                            } catch (Exception e) {
                                logger.error(e);
                                continue;
                            }
                        }

                        rangedList.add(new RangedValue(value, start, end));
                    }


                    // Example: "A[0,49]|B[50,99]" with fixed number 60 skips A and yields "B";
                    // when ranges overlap, the first matching segment wins.
                    if (mFixedRandomNumber >= 0) {
                        logger.debug("mFixedRandomNumber: " + mFixedRandomNumber);
                        for (RangedValue rangedValue : rangedList) {
                            if (mFixedRandomNumber >= rangedValue.min && mFixedRandomNumber <= rangedValue.max) {
                                realValue = rangedValue.value;
                                logger.debug("Choose " + realValue);
                                break;
                            }
                        }
                    } else {
                        logger.warn("mFixedRandomNumber not initialized");
                    }
                }

            } else {
                // weight
                if (rawValue.contains("|")) {
                    String[] rawSplits = rawValue.split("\\|");
                    List<WeightedValue> weightedList = new ArrayList<>();
                    for (String rawSplit : rawSplits) {
                        String value = rawSplit.trim();
                        // Segments without braces weigh 1, so "a{3}|b" picks "a" three times in
                        // four; a segment whose braces fail to parse is dropped rather than given
                        // weight 1.
                        int weight = 1;
                        if (value.contains("{")) {
                            try {

                                String weightString = value.substring(value.indexOf("{") + 1, value.indexOf("}"));
                                weight = Integer.parseInt(weightString);
                                value = value.substring(0, value.indexOf("{"));

                            } catch (Exception e) {
                                logger.error(e);
                                continue;
                            }
                        }

                        weightedList.add(new WeightedValue(value, weight));
                    }

                    realValue = pickWeighted(weightedList);
                }
            }
        }

        // Checked against the untrimmed raw input after all choice logic, so only a value exactly
        // equal to the marker becomes an empty string.
        if ("$$EMPTY$$".equals(rawValue)) {
            realValue = "";
        }

        return realValue;
    }

    public static class WeightedValue {
        public String value;
        public int weight;

        public WeightedValue(String value, int weight) {
            this.value = value;
            this.weight = weight;
        }
    }

    public static class RangedValue {
        public String value;
        public int min;
        public int max;

        public RangedValue(String value, int min, int max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }
    }

    /**
     * Classifies one array element. Text with "|" is resolved now and treated as fixed;
     * "v[min,max]" becomes fixed "v" only when mFixedRandomNumber lies in the range, else null;
     * "v{n}" becomes weighted; anything else is fixed. A malformed range gives null, while
     * malformed braces fall back to the whole text as a fixed value.
     */
    public final WeightedValue parseEntry(String sourceData) {
        String value = sourceData.trim();

        if (TextUtils.isEmpty(value)) {
            return null;
        }

        if (value.contains("|")) {
            int weight = -1;
            String realValue = resolveOptions(value);
            return new WeightedValue(realValue, weight);
        }

        if (value.contains("[")) {
            try {
                String rangeString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

                String[] startEnd = rangeString.trim().split(",");
                if (startEnd.length != 2) {
                    logger.warn("Cannot get range from " + rangeString);
                    return null;
                }

                int start = Integer.parseInt(startEnd[0].trim());
                int end = Integer.parseInt(startEnd[1].trim());

                // Example: with fixed number 30, "x[0,49]" yields fixed "x" while "y[50,99]"
                // yields null.
                if (!(start <= mFixedRandomNumber && end >= mFixedRandomNumber)) {
                    logger.debug("User random number doesn't hit. FixedRandomNumber: " + mFixedRandomNumber + ", Range: " + rangeString);
                    return null;
                }

                value = value.substring(0, value.indexOf("["));

                return new WeightedValue(value, -1);

            } catch (Exception e) {
                logger.error(e);
            }

        } else {
            if (value.contains("{")) {
                try {

                    String weightString = value.substring(value.indexOf("{") + 1, value.indexOf("}"));
                    int weight = Integer.parseInt(weightString);
                    value = value.substring(0, value.indexOf("{"));
                    return new WeightedValue(value, weight);

                } catch (Exception e) {
                    logger.error(e);
                }
            }

            return new WeightedValue(value, -1);
        }

        return null;
    }
}
