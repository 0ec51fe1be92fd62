// Stand-in for hellocharts' LineChartData (library needs the unserved old support library): the lines of
// a line chart.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {
    private List<Line> lines = new ArrayList<>();

    public List<Line> getLines() {
        return lines;
    }

    public LineChartData setLines(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
        return this;
    }
}
