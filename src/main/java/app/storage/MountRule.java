/*
 * Pairs a compiled regex with the index of the capture group that holds the mount path in a
 * matching line.
 */
package app.storage;

import java.util.regex.Pattern;

public class MountRule {

    public final Pattern pattern;
    public final int groupIndex;

    public MountRule(String regex, int groupIndex) {
        this.pattern = Pattern.compile(regex);
        this.groupIndex = groupIndex;
    }
}
