/*
 * Holds one map from thread key strings to lists of ranges, where each range is a list of Long
 * values, as a plain JSON bean.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonRangesByThread {
    private Map<String, List<List<Long>>> ranges;

    public JsonRangesByThread() { }

    @JsonIgnore
    public JsonRangesByThread(Map<String, List<List<Long>>> ranges) {
        this.ranges = ranges;
    }

    public Map<String, List<List<Long>>> getRanges() {
        return ranges;
    }

    public void setRanges(Map<String, List<List<Long>>> ranges) {
        this.ranges = ranges;
    }

}
