/*
 * Gathers progress and file lists from several scan tasks into one report. Each task reports
 * through MergeListener, which keeps per-task progress in progresses and the merged list in
 * results. It hands the final list to the callback once pendingTasks reaches zero. progresses must
 * have a slot for every task id, and pendingTasks must be set before the tasks report.
 */
package app.results.scan;

import android.annotation.SuppressLint;

import app.ResultsSink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ResultMerger {

    public interface ResultsReceiver {
    }

    public float totalProgress;
    public float[] progresses;
    public int pendingTasks;
    public final ResultsReceiver callback;
    public List<File> results;
    public List<ScanTask> tasks;
    public final ScanTask.ScanListener listener = new MergeListener();
    public final int progressMax;
    public int limit;

    public ResultMerger(ResultsReceiver callback, int progressMax) {
        this.callback = callback;
        this.progressMax = progressMax;
    }

    class MergeListener implements ScanTask.ScanListener {
        public void onProgress(float progress, int taskId) {
            synchronized (this) {
                float previous = totalProgress;
                // Adds only the change from this task's last report, so the total stays the sum
                // over all tasks. Example: stored 10, new 25 and total 40 give a total of 55, with
                // previous 40.
                totalProgress += progress - progresses[taskId];
                progresses[taskId] = progress;
                ((ResultsSink) callback).onProgressChanged((int) totalProgress, (int) previous);
            }
        }

        /**
         * The longer list goes first to meet the size rule of mergeResults; the first list to
         * arrive becomes results as is.
         */
        public void onFilesMerged(List<File> files, int taskId) {
            synchronized (this) {
                // merge these results with results obtained from tasks which have
                // already ended
                results = results == null ? files : (results.size() > files.size()
                        ? mergeResults(results, files) : mergeResults(files, results));

                // when all tasks have ended pass results to the callback
                if (--pendingTasks == 0)
                    ((ResultsSink) callback).onMerged(results);
            }
        }
    }


    /**
     * Merges two lists already sorted by descending file length, taking from result2 on ties. When
     * result1 already holds limit entries, the output is cut to result1's size; otherwise the
     * merge stops at limit or when both lists run out. Example: limit 3 with lengths [9,5,2] and
     * [6,1] gives [9,6,5].
     */
    public final List<File> mergeResults(List<File> result1, List<File> result2) {
        if (result2.size() > result1.size())
            throw new IllegalArgumentException("Argument result1 must have bigger size than argument result2");

        List<File> ret = new ArrayList<>(result1.size());
        int i = 0, j = 0;
        int len1 = result1.size(), len2 = result2.size();

        // merge both results until ret.size() equals result1.size()
        if (result1.size() >= limit) {
            while (ret.size() != result1.size()) {
                if (len2 > j && result1.get(i).length() <= result2.get(j).length())
                    ret.add(result2.get(j++));
                else
                    ret.add(result1.get(i++));
            }
        }

        // merge results and stopping when ret.size() == limit or
        // when both results index out of bounds
        else {
            while (ret.size() != limit && (i < len1 || j < len2)) {
                if (i >= len1 || len2 > j && result1.get(i).length() <= result2.get(j).length())
                    ret.add(result2.get(j++));
                else
                    ret.add(result1.get(i++));
            }
        }
        return ret;
    }

}
