/*
 * Turns a pie chart into a ring by laying a white circle over its centre. On each layout, PieChart
 * places the slices first. The circle is then added to the pane that holds them, fitted to the
 * slices' combined bounds, and hidden when there is nothing to cover.
 */
package com.alrotix.agent.ui.component;

import javafx.collections.FXCollections;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class DoughnutChart extends PieChart {

    private final Circle hole = new Circle();

    public DoughnutChart() {
        super(FXCollections.observableArrayList());
        hole.setFill(Color.WHITE);
        hole.getStyleClass().add("doughnut-hole");
        // Clicks pass through the hole to the slices beneath it.
        hole.setMouseTransparent(true);
    }

    /** puts a circle over the middle of the pie, half its radius **/
    @Override
    protected void layoutChartChildren(double top, double left, double contentWidth, double contentHeight) {
        super.layoutChartChildren(top, left, contentWidth, contentHeight);
        // With no data, or before the first slice has a node, there is no pie pane to hold the
        // hole.
        if (getData().isEmpty() || getData().get(0).getNode() == null) {
            hole.setVisible(false);
            return;
        }
        Pane pie = (Pane) getData().get(0).getNode().getParent();
        if (!pie.getChildren().contains(hole)) {
            pie.getChildren().add(hole);
        }
        // Brought to the front on every layout so that slices added after the hole stay beneath
        // it.
        hole.toFront();
        // Union of all slice bounds, giving the pie's box within the pane.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Data data : getData()) {
            Node slice = data.getNode();
            Bounds bounds = slice.getBoundsInParent();
            minX = Math.min(minX, bounds.getMinX());
            minY = Math.min(minY, bounds.getMinY());
            maxX = Math.max(maxX, bounds.getMaxX());
            maxY = Math.max(maxY, bounds.getMaxY());
        }
        hole.setCenterX(minX + (maxX - minX) / 2);
        hole.setCenterY(minY + (maxY - minY) / 2);
        // A quarter of the box's shorter side: a 200 by 160 box gives a pie radius of 80 and a
        // hole radius of 40.
        hole.setRadius(Math.min(maxX - minX, maxY - minY) / 4);
        hole.setVisible(true);
    }
}
