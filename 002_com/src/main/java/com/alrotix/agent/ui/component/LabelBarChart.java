/*
 * A bar chart that keeps one Text label per bar in the plot area. Each plot layout refreshes the
 * labels after BarChart has placed the bars, then removes the labels whose data item has left the
 * chart.
 */
package com.alrotix.agent.ui.component;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.NamedArg;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;
import javafx.scene.text.Text;

/** a bar chart showing each bar's label over it: the data's extra value if set, else its Y value **/
public class LabelBarChart<X, Y> extends BarChart<X, Y> {

    /**
     * Keyed by data item, and each label is also a plot child, so entries and plot children are
     * added and removed together.
     */
    private final Map<Data<X, Y>, Text> labels = new HashMap<>();

    public LabelBarChart(@NamedArg("xAxis") Axis<X> xAxis, @NamedArg("yAxis") Axis<Y> yAxis) {
        super(xAxis, yAxis);
    }

    @Override
    protected void layoutPlotChildren() {
        // The bars must be placed first, because labels are positioned from their current bounds.
        super.layoutPlotChildren();
        Set<Data<X, Y>> shown = new HashSet<>();
        for (Series<X, Y> series : getData()) {
            for (Data<X, Y> data : series.getData()) {
                Node bar = data.getNode();
                // A data item without a node has no bar yet, so it gets no label on this pass.
                if (bar == null) {
                    continue;
                }
                shown.add(data);
                // Creates the label once per data item and adds it to the plot children at that
                // moment.
                Text label = labels.computeIfAbsent(data, key -> {
                    Text text = new Text();
                    text.getStyleClass().add("bar-label");
                    getPlotChildren().add(text);
                    return text;
                });
                label.setText(String.valueOf(data.getExtraValue() != null ? data.getExtraValue() : data.getYValue()));
                Bounds bounds = bar.getBoundsInParent();
                Bounds textBounds = label.getLayoutBounds();
                // Centred over the bar and clamped at 0 so it stays inside the plot area: a bar at
                // x 50, 40 wide, with a 20-wide text gives x 60.
                label.relocate(bounds.getMinX() + (bounds.getWidth() - textBounds.getWidth()) / 2, Math.max(0, bounds.getMinY() - textBounds.getHeight()));
            }
        }
        // Labels of data items that were not seen in this pass are taken off the plot and
        // forgotten.
        labels.entrySet().removeIf(entry -> {
            if (!shown.contains(entry.getKey())) {
                getPlotChildren().remove(entry.getValue());
                return true;
            }
            return false;
        });
    }
}
