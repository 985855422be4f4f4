/*
 * Fills a printable section that lists outbound call figures per agent. fillInLayout stores the
 * start row, the model and the sort key, sets the localized captions and the given totals, and
 * then appends one row pane per agent to vBoxOutbound. Each row is four fixed-width labels side by
 * side, 220 + 3 × 140 = 640 px wide. getOutboundPane returns the whole layout, with headers and
 * totals, only for the page starting at row 0. For later pages it returns just the row box.
 * fillInLayout must run first, because the other methods read the fields it sets.
 */
package com.alrotix.desktopagent.printlayouts.supervisor;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.SupervisorOutboundModel;
import com.alrotix.desktopagent.util.MiscMethods;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class SupervisorOutbound {

    /**
     * Index of the first list row on this page. 0 marks the first page, which also carries the
     * headers and totals.
     */
    private int memberNo;

    SupervisorOutboundModel outboundModel;
    /**
     * Sort key passed to getOutboundMemberList each time the list is read.
     */
    private String orderBy;

    @FXML
    private Label lblOutAgentName;
    @FXML
    private Label lblOutCalls;
    @FXML
    private Label lblOutAvgTalkTime;
    @FXML
    private Label lblOutTotalTalkTime;
    @FXML
    private Label lblOutTotal;

    @FXML
    private Label lblOutboundCalls;
    @FXML
    private Label lblOutboundCallsValue;
    @FXML
    private Label lblOutboundAvgTalkTime;
    @FXML
    private Label lblOutboundAvgTalkTimeValue;
    @FXML
    private Label lblOutboundTotalTalkTime;
    @FXML
    private Label lblOutboundTotalTalkTimeValue;

    @FXML
    private VBox vBoxOutbound;

    @FXML
    private Pane outboundPane;

    /**
     * The three totals arrive as ready-made strings and are shown unchanged.
     */
    public void fillInLayout(int memberNo, SupervisorOutboundModel outboundModel,String orderBy, String outboundCalls, String
            outboundAvgTalkTime, String outboundTotalTalkTime)
    {
        this.memberNo = memberNo;
        this.outboundModel = outboundModel;
        this.orderBy = orderBy;

        localization();

        lblOutboundCallsValue.setText(outboundCalls);
        lblOutboundAvgTalkTimeValue.setText(outboundAvgTalkTime);
        lblOutboundTotalTalkTimeValue.setText(outboundTotalTalkTime);

        updateOutboundList();
    }

    private void localization()
    {
        lblOutAgentName.setText(ApplicationContext.getResource().getString("outAgentName"));
        lblOutCalls.setText(ApplicationContext.getResource().getString("outCalls"));
        lblOutAvgTalkTime.setText(ApplicationContext.getResource().getString("outAvgTalkTime"));
        lblOutTotalTalkTime.setText(ApplicationContext.getResource().getString("outTotalTalkTime"));
        lblOutTotal.setText(ApplicationContext.getResource().getString("capitalTotal"));

        // The summary captions reuse the column-header resource keys but get a leading space.
        lblOutboundCalls.setText(" "+ApplicationContext.getResource().getString("outCalls"));
        lblOutboundAvgTalkTime.setText(" "+ApplicationContext.getResource().getString("outAvgTalkTime"));
        lblOutboundTotalTalkTime.setText(" "+ApplicationContext.getResource().getString("outTotalTalkTime"));
    }

    /**
     * Each call appends rows without clearing vBoxOutbound, so calling it twice duplicates the
     * rows. For example, memberNo 0 covers indexes 0 to 19, and memberNo 20 covers indexes 20 to
     * 49.
     */
    public void updateOutboundList()
    {
        // The first page holds 20 rows, following pages hold 30
        for(int i = memberNo; i< ((memberNo==0)?memberNo+20:memberNo+30); i++)
        {
            // Indexes past the end of the list are skipped, so the last page can hold fewer rows.
            // The list is fetched again for each row.
            if (i < outboundModel.getOutboundMemberList(orderBy).size())
            {
                SupervisorOutboundModel.SupervisorOutboundMember member = (SupervisorOutboundModel.SupervisorOutboundMember)
                        outboundModel.getOutboundMemberList(orderBy).get(i);

                // shouldHaveTop is true only for the first row of a page after the first. Such a
                // page is returned without the header row, so this row needs its own top border.
                // For example, with memberNo 20, row 20 gets full borders and rows 21 to 49 do
                // not.
                Pane pane = getPaneForOutbound(member.getAgentname(), member.getTotalextcalls(), member
                        .getAvgtalktime(), member.getTotalexttime(), ((i == memberNo && i != 0)?true:false));

                vBoxOutbound.getChildren().add(pane);
            }
        }
    }

    /**
     * The first cell uses a style with a left border and the other cells use one without it, so
     * neighbouring cells share a single dividing line.
     */
    public Pane getPaneForOutbound(String name, String totalextcalls, String avgtalktime, String totalexttime, Boolean shouldHaveTop)
    {
        Pane pane = new Pane();
        double height = 30.0;

        String styleClass = "avenir-book, fourteen-px, bordered-no-top, grey";
        String styleClass2 = "avenir-book, fourteen-px, bordered-no-left-top, grey";
        if(shouldHaveTop)
        {
            styleClass = "avenir-book, fourteen-px, bordered, grey";
            styleClass2 = "avenir-book, fourteen-px, bordered-no-left, grey";
        }

        // Each x offset equals the previous offset plus the previous width (0, 220, 360, 500), so
        // the cells touch without gaps.
        pane.getChildren().addAll(getLabelForList(0.0, 0.0, styleClass, height, 220.0, name),
                getLabelForList(220.0, 0.0, styleClass2, height, 140.0, totalextcalls),
                getLabelForList(360.0, 0.0, styleClass2, height, 140.0, avgtalktime),
                getLabelForList(500.0, 0.0, styleClass2, height, 140.0, totalexttime)
        );

        return pane;
    }

    public Label getLabelForList(double layoutX, double layoutY, String styleClass, double height, double width, String
            text)
    {
        Label label = new Label();
        label.setLayoutX(layoutX);
        label.setLayoutY(layoutY);
        // The styled node returned by MiscMethods.setStylesToNode is cast back to Label and used
        // for the remaining settings.
        label = (Label) MiscMethods.setStylesToNode(label, styleClass);
        label.setPrefHeight(height);
        label.setPrefWidth(width);
        label.setText(text);
        label.setAlignment(Pos.CENTER);
        label.setTextAlignment(TextAlignment.CENTER);

        return label;
    }

    /**
     * Only the first page uses the full FXML pane. Later pages return the row box alone, moved to
     * (10, 20), as their content.
     */
    public Pane getOutboundPane()
    {
        if(memberNo == 0) {
            return outboundPane;
        }
        else {
            vBoxOutbound.setLayoutX(10);
            vBoxOutbound.setLayoutY(20);
            return vBoxOutbound;
        }
    }
}
