/*
 * Builds a printable supervisor team view: a doughnut chart of agent states with counts, team
 * totals, and one page of agent rows. fillInLayout is the single entry point and sets everything
 * up in order. It stores the models and page start, then builds and fills the chart and hides the
 * header panes of the unused mode. Next it writes the totals, reads the sort order and appends
 * rows through either the UCCX or the UCCE row builder, then localizes the header captions. Rows
 * are built from absolutely positioned Labels plus a status Pane holding a fixed-size Button.
 * getTeamAgentsPane hands back either the whole pane or only the row box, depending on the page
 * start.
 */
package com.alrotix.desktopagent.printlayouts.supervisor;

import com.alrotix.agent.ui.component.DoughnutChart;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.SupervisorModel;
import com.alrotix.desktopagent.model.SupervisorTeamAgentsModel;
import com.alrotix.desktopagent.util.MiscMethods;

import java.util.Locale;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class SupervisorTeamAgentsLayout {

    // MODEL
    private SupervisorModel model;
    /**
     * Source of the row data; getTeamMembers(orderBy) on it supplies the list that both row loops
     * index into.
     */
    private SupervisorTeamAgentsModel agentsModel;
    /**
     * Text of the sort combo's selected value, captured once in fillInLayout and passed on every
     * getTeamMembers call.
     */
    private String orderBy;
    /**
     * Index of the first member on this page; 0 means the first page, which gets 20 rows and the
     * full pane, while any other value gets 30 rows and only the row box.
     */
    private int memberNo;

    // FXML
    @FXML private Pane teamAgentsPane;
    @FXML private DoughnutChart teamChart;
    @FXML private Label lblReadyAgents;
    @FXML private Label lblTalkingAgents;
    @FXML private Label lblWorkingAgents;
    @FXML private Label lblReservedAgents;
    @FXML private Label lblNotReadyAgents;
    @FXML private Label lblTotalAnswered;
    @FXML private Label lblTotalAbondoned;
    @FXML private Label lblAverageHandleTime;
    @FXML private Label lblAverageSpeedOfAnswer;
    @FXML private VBox vBoxTeamAgents;
    @FXML private Label lblTapReady;
    @FXML private Label lblTapTalking;
    @FXML private Label lblTapWorking;
    @FXML private Label lblTapReserved;
    @FXML private Label lblTapNotReady;
    @FXML private Label lblTapTotal;
    @FXML private Label lblTapAnswered;
    @FXML private Label lblTapAbandoned;
    @FXML private Label lblTapAvgHandleTime;
    @FXML private Label lblTapAvgSpeedOfAnswer;
    @FXML private Label lblTapClName;
    @FXML private Label lblTapClState;
    @FXML private Label lblTapClAnswered;
    @FXML private Label lblTapClAbandoned;
    @FXML private Label lblTapClAht;
    @FXML private Label lblTapClAsa;
    @FXML private Pane paneTotalPane;
    @FXML private Pane paneHeader;

    /**
     * UCCE column header, shown only when the settings are not UCCX (see setVisuals); the labels
     * below it are still localized in both modes.
     */
    @FXML private Pane paneUCCEHeader;
    @FXML private Label lblUCCETapClName;
    @FXML private Label lblUCCETapClLoginId;
    @FXML private Label lblUCCETapClExt;
    @FXML private Label lblUCCETapClState;
    @FXML private Label lblUCCETapClStateDur;
    @FXML private Label lblTapClTis;


    // CONSTRUCTOR
    public SupervisorTeamAgentsLayout() {

    }

    // METHODS
    public void initialize() {

    }

    /**
     * Order of calls matters: the fields must be assigned before the chart and row builders read
     * them. setDoughnutChart must run before updateDoughnutChart and before any slice node is
     * styled. The combo must have a selected value, or the toString call throws a
     * NullPointerException.
     */
    public void fillInLayout(SupervisorModel model, String totalAnswered, String totalAbondoned,
                             String averageHandleTime, String averageSpeedOfAnswer,
                             SupervisorTeamAgentsModel agentsModel, ComboBox teamAgentSortCombo,
                             int memberNo) {
        this.model = model;
        this.agentsModel = agentsModel;
        this.memberNo = memberNo;
        setDoughnutChart();
        updateDoughnutChart();
        setVisuals();

        lblTotalAnswered.setText(totalAnswered);
        lblTotalAbondoned.setText(totalAbondoned);
        lblAverageHandleTime.setText(averageHandleTime);
        lblAverageSpeedOfAnswer.setText(averageSpeedOfAnswer);

        // Captured before the row loops because both of them sort by this string.
        orderBy = teamAgentSortCombo.getValue().toString();

        // Uses the same settings flag as setVisuals, so the visible header always matches the row
        // layout chosen here.
        if(ApplicationContext.getSettings().isUCCX()) {
            updateTeamAgentsList();
        } else {
            updateTeamAgentsListUCCE();
        }


        // Only sets the captions of fixed header labels, so running it after the rows are built
        // does not affect the rows.
        localization();
    }

    private void localization() {
        lblTapReady.setText(ApplicationContext.getResource().getString("ready"));
        lblTapTalking.setText(ApplicationContext.getResource().getString("talking"));
        lblTapWorking.setText(ApplicationContext.getResource().getString("working"));
        lblTapReserved.setText(ApplicationContext.getResource().getString("reserved"));
        lblTapNotReady.setText(ApplicationContext.getResource().getString("notReady"));
        lblTapTotal.setText(ApplicationContext.getResource().getString("capitalTotal"));
        // The totals captions get a leading space, unlike the column captions below them.
        lblTapAnswered.setText(" " + ApplicationContext.getResource().getString("answered"));
        lblTapAbandoned.setText(" " + ApplicationContext.getResource().getString("abandoned"));
        lblTapAvgHandleTime.setText(" " + ApplicationContext.getResource().getString("avgHandleTime"));
        lblTapAvgSpeedOfAnswer.setText(" " + ApplicationContext.getResource().getString("avgSpeedOfAnswer"));
        lblTapClName.setText(ApplicationContext.getResource().getString("tapName"));
        lblTapClState.setText(ApplicationContext.getResource().getString("tapState"));
        lblTapClAnswered.setText(ApplicationContext.getResource().getString("tapAnswered"));
        lblTapClAbandoned.setText(ApplicationContext.getResource().getString("tapAbandoned"));
        lblTapClAht.setText(ApplicationContext.getResource().getString("tapAht"));
        lblTapClAsa.setText(ApplicationContext.getResource().getString("tapAsa"));

        lblUCCETapClName.setText(ApplicationContext.getResource().getString("lblUCCETapClName"));
        lblUCCETapClLoginId.setText(ApplicationContext.getResource().getString("lblUCCETapClLoginId"));
        lblUCCETapClExt.setText(ApplicationContext.getResource().getString("lblUCCETapClExt"));
        lblUCCETapClState.setText(ApplicationContext.getResource().getString("lblUCCETapClState"));
        lblUCCETapClStateDur.setText(ApplicationContext.getResource().getString("lblUCCETapClStateDur"));
        lblTapClTis.setText(ApplicationContext.getResource().getString("dur"));
    }


    /**
     * Adds the six slices in a fixed order (ready, talking, working, reserved, not ready, no
     * member), then colours each slice and attaches a localized tooltip to it.
     */
    public void setDoughnutChart() {
        ObservableList<PieChart.Data> pieChartData =
                FXCollections.observableArrayList(
                        model.getChartModel().getReadyAgents(),
                        model.getChartModel().getTalkingAgents(),
                        model.getChartModel().getWorkingAgents(),
                        model.getChartModel().getReservedAgents(),
                        model.getChartModel().getNotReadyAgents(),
                        model.getChartModel().getNoMember());

        teamChart.getData().addAll(pieChartData);

        // getNode() returns a node only after the data has been added to a chart, which is why the
        // styling comes after the addAll above.
        model.getChartModel().getReadyAgents().getNode().setStyle("-fx-pie-color: #22BB0D");
        MiscMethods.addToolTip(model.getChartModel().getReadyAgents(), ApplicationContext.getResource().getString("ready"));

        model.getChartModel().getTalkingAgents().getNode().setStyle("-fx-pie-color: #F2A533");
        MiscMethods.addToolTip(model.getChartModel().getTalkingAgents(), ApplicationContext.getResource().getString("talking"));

        model.getChartModel().getWorkingAgents().getNode().setStyle("-fx-pie-color: #2389FF");
        MiscMethods.addToolTip(model.getChartModel().getWorkingAgents(), ApplicationContext.getResource().getString("working"));

        model.getChartModel().getReservedAgents().getNode().setStyle("-fx-pie-color: #9013FE");
        MiscMethods.addToolTip(model.getChartModel().getReservedAgents(), ApplicationContext.getResource().getString("reserved"));

        model.getChartModel().getNotReadyAgents().getNode().setStyle("-fx-pie-color: #ED4553");
        MiscMethods.addToolTip(model.getChartModel().getNotReadyAgents(), ApplicationContext.getResource().getString("notReady"));

        model.getChartModel().getNoMember().getNode().setStyle("-fx-pie-color: #868686");
        MiscMethods.addToolTip(model.getChartModel().getNoMember(), ApplicationContext.getResource().getString("noTeamMemberOnline"));


    }

    /**
     * Each state slice gets MiscMethods.getPercent(count, total). For example, 4 ready agents out
     * of 10 gives getPercent(4, 10). The no-member slice is set from a count of 0, so it vanishes
     * whenever agents exist.
     */
    public void updateDoughnutChart() {
        if(model.getChartModel().getTotalAgentsCount() > 0) {
            model.getChartModel().getReadyAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getReadyAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getNotReadyAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getNotReadyAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getTalkingAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getTalkingAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getReservedAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getReservedAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getWorkingAgents().setPieValue(MiscMethods.getPercent(model.getChartModel().getWorkingAgentsCount(), model.getChartModel().getTotalAgentsCount()));
            model.getChartModel().getNoMember().setPieValue(MiscMethods.getPercent(0, model.getChartModel().getTotalAgentsCount()));
        } else {
            // With no agents, every state slice gets getPercent(0, 1) and the no-member slice
            // getPercent(1, 1), so the chart shows one grey slice and no division by a zero total
            // occurs.
            model.getChartModel().getReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getNotReadyAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getTalkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getReservedAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getWorkingAgents().setPieValue(MiscMethods.getPercent(0, 1));
            model.getChartModel().getNoMember().setPieValue(MiscMethods.getPercent(1, 1));
        }

        // The labels show raw counts, not percentages; concatenating with "" converts each int to
        // a String.
        lblReadyAgents.setText(model.getChartModel().getReadyAgentsCount() + "");
        lblTalkingAgents.setText(model.getChartModel().getTalkingAgentsCount() + "");
        lblWorkingAgents.setText(model.getChartModel().getWorkingAgentsCount() + "");
        lblReservedAgents.setText(model.getChartModel().getReservedAgentsCount() + "");
        lblNotReadyAgents.setText(model.getChartModel().getNotReadyAgentsCount() + "");
    }


    // GETTERS
    public Pane getTeamAgentsPane() {
        // On the first page the whole layout (chart, totals and rows) is returned. Later pages
        // return only the row box, moved to x 10, y 0 so the rows start at the top edge.
        if(memberNo == 0) {
            return teamAgentsPane;
        }
        vBoxTeamAgents.setLayoutX(10);
        vBoxTeamAgents.setLayoutY(0);
        return vBoxTeamAgents;
    }

    public void updateTeamAgentsList() {
        // Page window: memberNo 0 covers indices 0 to 19, and memberNo 20 covers indices 20 to 49.
        // Indices at or past the list size are skipped by the check below, so a short list yields
        // fewer rows and an empty list yields none.
        for (int i = memberNo; i < (memberNo == 0 ? memberNo + 20 : memberNo + 30); i++) {
            if(i < agentsModel.getTeamMembers(orderBy).size()) {
                SupervisorTeamAgentsModel.SupervisorTeamAgentMember member = agentsModel.getTeamMembers(orderBy).get(i);
                // shouldHaveTop is true only for the first row of a page that starts after index
                // 0. That row gets the "bordered" style variants, while every other row uses the
                // "no-top" ones.
                Pane pane = getPaneForTeamAgent(member.getName(), member.getAnswered(), member.getAbondoned(),
                        member.getAvgHandleTime(), member.getAvgSpeedOfAnswer(), member.getStatus(),
                        (i == memberNo) && (i != 0), member.getStateDuration());
                vBoxTeamAgents.getChildren().add(pane);
            }
        }

    }

    /**
     * Same paging and border rule as updateTeamAgentsList, but each row shows name, login id,
     * extension, status and state duration.
     */
    public void updateTeamAgentsListUCCE() {
        for (int i = memberNo; i < (memberNo == 0 ? memberNo + 20 : memberNo + 30); i++) {
            if(i < agentsModel.getTeamMembers(orderBy).size()) {
                SupervisorTeamAgentsModel.SupervisorTeamAgentMember member = agentsModel.getTeamMembers(orderBy).get(i);
                Pane pane = getPaneForTeamAgentUCCE(
                        member.getName(), member.getLogindID(), member.getExtension(),
                        member.getStatus(), member.getStateDuration(),  (i == memberNo) && (i != 0));
                vBoxTeamAgents.getChildren().add(pane);
            }
        }

    }



    /**
     * Seven cells, each 30 high, at fixed x offsets: name 210 wide, status 105, then five 65-wide
     * cells. Together they span 0 to 640, so changing any width means shifting every later x.
     */
    public Pane getPaneForTeamAgent(String name, int answered, int abondoned, String avgHandleTime,
                                    String avgSpeedOfAnswer, String status, Boolean shouldHaveTop,
                                    String stateDuration) {
        Pane pane = new Pane();

        // The first cell's style strings lack "no-left", so only that cell keeps its left border.
        // Each string is handed whole to MiscMethods.setStylesToNode.
        String styleClass = "avenir-book, fourteen-px, bordered-no-top, grey";
        String styleClass2 = "bordered-no-left-top";
        String styleClass3 = "avenir-book, fourteen-px, bordered-no-left-top, grey";

        if(shouldHaveTop) {
            styleClass = "avenir-book, fourteen-px, bordered, grey";
            styleClass2 = "bordered-no-left";
            styleClass3 = "avenir-book, fourteen-px, bordered-no-left, grey";
        }

        pane.getChildren().addAll(
                getLabelForList(0, 0, styleClass, 30, 210, name),
                getStatusPane(210, 0, styleClass2, 30, 105, status, 20, 85),
                getLabelForList(315, 0, styleClass3, 30, 65, stateDuration),
                getLabelForList(380, 0, styleClass3, 30, 65, answered + ""),
                getLabelForList(445, 0, styleClass3, 30, 65, abondoned + ""),
                getLabelForList(510, 0, styleClass3, 30, 65, avgHandleTime),
                getLabelForList(575, 0, styleClass3, 30, 65, avgSpeedOfAnswer));

        return pane;
    }

    /**
     * Five cells with widths 220, 120, 100, 100 and 100, also spanning 0 to 640. The status cell
     * sits at x 440.
     */
    public Pane getPaneForTeamAgentUCCE(String name, String loginId, String ext, String status, String stateDuration,
                                    Boolean shouldHaveTop) {
        Pane pane = new Pane();

        String styleClass = "avenir-book, fourteen-px, bordered-no-top, grey";
        String styleClass2 = "bordered-no-left-top";
        String styleClass3 = "avenir-book, fourteen-px, bordered-no-left-top, grey";

        if(shouldHaveTop) {
            styleClass = "avenir-book, fourteen-px, bordered, grey";
            styleClass2 = "bordered-no-left";
            styleClass3 = "avenir-book, fourteen-px, bordered-no-left, grey";
        }

        pane.getChildren().addAll(
                getLabelForList(0, 0, styleClass, 30, 220, name),
                getLabelForList(220, 0, styleClass3, 30, 120, loginId),
                getLabelForList(340, 0, styleClass3, 30, 100, ext),
                getStatusPane(440, 0, styleClass2, 30, 100, status, 20, 80),
                getLabelForList(540, 0, styleClass3, 30, 100, stateDuration)
        );

        return pane;
    }

    public Label getLabelForList(double layoutX, double layoutY, String styleClass,
                                 double height, double width, String text) {
        Label label = new Label();
        label.setLayoutX(layoutX);
        label.setLayoutY(layoutY);
        // The cast requires setStylesToNode to return a Label; any other node type would throw a
        // ClassCastException.
        label = (Label) MiscMethods.setStylesToNode(label, styleClass);
        label.setPrefHeight(height);
        label.setPrefWidth(width);
        label.setText(text);
        label.setAlignment(Pos.CENTER);
        label.setTextAlignment(TextAlignment.CENTER);

        return label;
    }

    /**
     * Wraps a fixed-size status Button in a styled Pane. For a 30-high cell with a 20-high button
     * at y 5, there is a 5-pixel margin above and below. For a 105-wide cell with an 85-wide
     * button at x 10, there is 10 pixels on each side; the UCCE cell is 100 wide with an 80-wide
     * button, again 10 on each side.
     */
    public Pane getStatusPane(double layoutX, double layoutY, String styleClass,
                              double height, double width, String text, double buttonHeight,
                              double buttonWidth) {
        Pane pane = new Pane();
        pane.setLayoutX(layoutX);
        pane.setLayoutY(layoutY);
        pane = (Pane) MiscMethods.setStylesToNode(pane, styleClass);
        pane.setPrefHeight(height);
        pane.setPrefWidth(width);

        Button button = new Button();
        button.setLayoutX(10);
        button.setLayoutY(5);
        button.getStyleClass().add("status-button");
        // The status text also becomes a CSS class name: it is lowercased and spaces become
        // hyphens, so "Not Ready" becomes "not-ready". Locale.US keeps the case mapping the same
        // on every system locale. A null status throws a NullPointerException here.
        button.getStyleClass().add(text.toLowerCase(Locale.US).replace(" ","-"));
        button.setText(text);
        button.setPrefHeight(buttonHeight);
        // Setting min, pref and max to the same value keeps the button at exactly the given size
        // whatever its text length.
        button.setMinHeight(buttonHeight);
        button.setMaxHeight(buttonHeight);
        button.setPrefWidth(buttonWidth);
        button.setMinWidth(buttonWidth);
        button.setMaxWidth(buttonWidth);

        pane.getChildren().add(button);

        return pane;
    }

    /**
     * setManaged(false) also takes each hidden pane out of layout, so its space is given back
     * instead of being left blank. UCCX hides only the UCCE header; any other mode hides both the
     * totals pane and the standard header.
     */
    public void setVisuals() {
        if(ApplicationContext.getSettings().isUCCX()) {
            paneUCCEHeader.setVisible(false);
            paneUCCEHeader.setManaged(false);
        } else {
            paneTotalPane.setVisible(false);
            paneTotalPane.setManaged(false);
            paneHeader.setVisible(false);
            paneHeader.setManaged(false);

        }
    }

}
