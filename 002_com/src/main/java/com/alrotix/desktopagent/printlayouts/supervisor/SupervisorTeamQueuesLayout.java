/*
 * Builds one printable page of a supervisor's team queue report as JavaFX nodes. A caller passes a
 * starting row index, the model and a sort key to fillInLayout. That method hides the header panes
 * that do not fit the active system, adds one row pane per queue member to the VBox, fills the
 * total labels and then sets the localized header texts. A page starting at row 0 returns the
 * whole FXML pane, while later pages return only the row VBox. Every row is a plain Pane of
 * absolutely positioned labels made by getLabelForList.
 */
package com.alrotix.desktopagent.printlayouts.supervisor;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.SupervisorTeamQueuesModel;
import com.alrotix.desktopagent.util.MiscMethods;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class SupervisorTeamQueuesLayout {
	/**
	 * Index of this page's first row in the sorted member list. A value of 0 marks the first page,
	 * and getTeamQueuesPane uses that to choose the full pane.
	 */
	private int memberNo;
	SupervisorTeamQueuesModel queuesModel;
	/**
	 * Sort key handed to getQueueMembers each time the member list is read.
	 */
	private String orderBy;
	
    @FXML
    private Label lblQueueTotalReceived, lblQueueTotalAnswered, lblQueueTotalAbondoned, lblQueueTotalDequeued;
    @FXML
    private VBox vBoxTeamQueues;
	@FXML
	private Label callInQueuesValue, oldestInQueueValue;
    @FXML
    private Pane teamQueuesPane;
	
	@FXML private Label callInQueuesText, oldestInQueueText;
	@FXML private Label lblTqpTotal, lblTqpReceived, lblTqpAnswered, lblTqpAbandoned, lblTqpDequeued;
	@FXML private Label lblTqpClCsq, lblTqpClReceived, lblTqpClAnswered, lblTqpClAbandoned, lblTqpClDequeued, lblTqpClInQ, lblTqpClOldest, lblTqpClSl;
	@FXML private Pane paneQueuesTotal, paneHeaderQueues, paneUCCEHeaderQueues;
	@FXML private Label lblTqpClUCCECsq, lblTqpClUCCEInQ, lblTqpClUCCEOldest, lblTqpClUCCEReady, lblTqpClUCCENotReady, lblTqpClUCCETalkInb, lblTqpClUCCETalkOut, lblTqpClUCCETalkInt, lblTqpClUCCEWrapReady, lblTqpClUCCEWrapNotReady;
	
    /**
     * The fields are stored first because the update methods and getTeamQueuesPane read them
     * rather than taking parameters. Calling this twice on the same instance appends a second set
     * of rows to the VBox.
     */
    public void fillInLayout(int memberNo, SupervisorTeamQueuesModel queuesModel, String orderBy)
    {
    	this.memberNo = memberNo;
    	this.queuesModel = queuesModel;
    	this.orderBy = orderBy;
    	setVisuals();
    	// The isUCCX check here and the one in setVisuals must give the same answer, so the
    	// visible header matches the columns of the rows.
    	if(ApplicationContext.getSettings().isUCCX()){ updateTeamQueuesList();}else{ updateTeamQueuesListUCCE();}
    	updateTeamQueuesMetadata();
    	localization();
    }
    
	/**
	 * Sets the header and column captions from the resource bundle, so labels keep their FXML text
	 * until fillInLayout reaches this step.
	 */
	private void localization() {
		callInQueuesText.setText(ApplicationContext.getResource().getString("callsInQ"));
		oldestInQueueText.setText(ApplicationContext.getResource().getString("oldestInQ"));
		lblTqpTotal.setText(ApplicationContext.getResource().getString("capitalTotal"));
		// The leading space keeps these captions apart from the total figures placed next to them.
		lblTqpReceived.setText(" " + ApplicationContext.getResource().getString("received"));
		lblTqpAnswered.setText(" " + ApplicationContext.getResource().getString("answered"));
		lblTqpAbandoned.setText(" " + ApplicationContext.getResource().getString("abandoned"));
		lblTqpDequeued.setText(" " + ApplicationContext.getResource().getString("dequeued"));
		lblTqpClCsq.setText(ApplicationContext.getResource().getString("tqpCsq"));
		lblTqpClReceived.setText(ApplicationContext.getResource().getString("tqpReceived"));
		lblTqpClAnswered.setText(ApplicationContext.getResource().getString("tqpAnswered"));
		lblTqpClAbandoned.setText(ApplicationContext.getResource().getString("tqpAbandoned"));
		lblTqpClDequeued.setText(ApplicationContext.getResource().getString("tqpDequeued"));
		lblTqpClInQ.setText(ApplicationContext.getResource().getString("tqpInQ"));
		lblTqpClOldest.setText(ApplicationContext.getResource().getString("tqpOldest"));
		lblTqpClSl.setText(ApplicationContext.getResource().getString("tqpSl"));
		lblTqpClUCCECsq.setText(ApplicationContext.getResource().getString("name"));
		lblTqpClUCCEInQ.setText(ApplicationContext.getResource().getString("inq"));
		lblTqpClUCCEOldest.setText(ApplicationContext.getResource().getString("oldest"));
		lblTqpClUCCEReady.setText(ApplicationContext.getResource().getString("rdy"));
		lblTqpClUCCENotReady.setText(ApplicationContext.getResource().getString("nrdy"));
		lblTqpClUCCETalkInb.setText(ApplicationContext.getResource().getString("talkin"));
		lblTqpClUCCETalkOut.setText(ApplicationContext.getResource().getString("talkout"));
		lblTqpClUCCETalkInt.setText(ApplicationContext.getResource().getString("talkint"));
		lblTqpClUCCEWrapReady.setText(ApplicationContext.getResource().getString("wrprdy"));
		lblTqpClUCCEWrapNotReady.setText(ApplicationContext.getResource().getString("wprnrdy"));
	}

	/**
	 * On the first page the caller gets the whole FXML pane with headers and totals. Any other
	 * page gets only the rows.
	 */
	public Pane getTeamQueuesPane(){
    	if(memberNo == 0)
    	{
    		return teamQueuesPane;
    	}
    	// The VBox is moved to (10, 30) because it is returned on its own, outside its usual
    	// parent layout.
    	vBoxTeamQueues.setLayoutX(10);
    	vBoxTeamQueues.setLayoutY(30);
    	return vBoxTeamQueues;
    }
	
    public void updateTeamQueuesList()
    {
    	// The first page holds 20 rows, every following page 30
    	for(int i =  memberNo; i < ((memberNo == 0)? memberNo + 20 : memberNo + 30); i++)
    	{
    		// Pages past the end of the list add nothing. For example, with 45 members and
    		// memberNo 20, i runs from 20 to 49 and only rows 20 to 44 are added, giving 25 rows.
    		if(i < queuesModel.getQueueMembers(orderBy).size())
    		{
    			SupervisorTeamQueuesModel.SupervisorTeamQueueMember member = queuesModel.getQueueMembers(orderBy).get(i);
    			// Only the first row of a later page is drawn with a top border. The first row of
    			// page 0 keeps the borderless-top style like every other row.
    			Pane pane = getPaneForTeamQueues(member.getName(), member.getReceived(), member.getAnswered(), member.getAbondoned(), member.getDequeued(), member.getInQ(), member.getOldest(), (i == memberNo && i != 0 ), member.getServiceLevel());
    			vBoxTeamQueues.getChildren().add(pane);
    		}
    	}
    }
    
    /**
     * Same paging as updateTeamQueuesList, but it fills the UCCE column set from the member's
     * state fields instead of the call counts.
     */
    public void updateTeamQueuesListUCCE()
    {
    	for(int i =  memberNo; i < ((memberNo == 0)? memberNo + 20 : memberNo + 30); i++)
    	{
    		if(i < queuesModel.getQueueMembers(orderBy).size())
    		{
    			SupervisorTeamQueuesModel.SupervisorTeamQueueMember member = queuesModel.getQueueMembers(orderBy).get(i);
    			Pane pane = getPaneForTeamQueuesUCCE(member.getName(), member.getReady(), member.getNotReady(), 
    					member.getTalkInb(), member.getTalkOut(), member.getTalkInt(), 
    					member.getWrapReady(), member.getWrapNotReady(), member.getInQ(), 
    					member.getOldest(), (i == memberNo && i != 0 ));
    			vBoxTeamQueues.getChildren().add(pane);
    		}
    	}
    }
    
    /**
     * The row is 640 px wide. The name cell spans 0 to 220, and seven 60 px cells follow at 220,
     * 280 and so on up to 580.
     */
    public Pane getPaneForTeamQueues(String name, int received, int answered, int abondoned, int dequeued, int inQ, String oldest, Boolean shouldHaveTop, int serviceLevel)
    {
		Pane pane = new Pane();
		String styleClass = "avenir-book, fourteen-px, bordered-no-top, grey";
		String styleClass2= "avenir-book, fourteen-px, bordered-no-left-top, grey";
		String styleClass3 = "avenir-book, fourteen-px, bordered-no-left-top";
		// The bordered variants add the top line, and the grey class is kept only on the name and
		// count cells.
		if(shouldHaveTop)
		{
			styleClass = "avenir-book, fourteen-px, bordered, grey";
			styleClass2= "avenir-book, fourteen-px, bordered-no-left, grey";
			styleClass3 = "avenir-book, fourteen-px, bordered-no-left";
		}
		// The in-queue cell changes to white on red when inQ is above 0, for example 3. When inQ
		// is 0 it stays grey like the others.
		pane.getChildren().addAll(
				getLabelForList(0, 0, styleClass, 30, 220, name),
				getLabelForList(220, 0, styleClass2, 30, 60, received + ""),
				getLabelForList(280, 0, styleClass2, 30, 60, answered + ""),
				getLabelForList(340, 0, styleClass2, 30, 60, abondoned + ""),
				getLabelForList(400, 0, styleClass2, 30, 60, dequeued + ""),
				getLabelForList(460, 0, (inQ > 0) ? styleClass3 + ", white, red-background" : styleClass3 + ", grey", 30, 60, inQ + ""),
				getLabelForList(520, 0, styleClass2, 30, 60, oldest),
				getLabelForList(580, 0, styleClass2, 30, 60, serviceLevel + "")
		);
		return pane;
    }
    
    /**
     * The name cell spans 0 to 190, followed by nine 50 px cells at 190 through 590. The row is
     * again 640 px wide, so both column sets fill the same width.
     */
    public Pane getPaneForTeamQueuesUCCE(String name, String ready, String notReady, 
    										String talkInb, String talkOut, String talkInt, 
    										String wrapReady, String wrapNotReady, int inQ, 
    										String oldest, Boolean shouldHaveTop){
		Pane pane = new Pane();
		String styleClass = "avenir-book, fourteen-px, bordered-no-top, grey";
		String styleClass2= "avenir-book, fourteen-px, bordered-no-left-top, grey";
		String styleClass3 = "avenir-book, fourteen-px, bordered-no-left-top";
		if(shouldHaveTop)
		{
			styleClass = "avenir-book, fourteen-px, bordered, grey";
			styleClass2= "avenir-book, fourteen-px, bordered-no-left, grey";
			styleClass3 = "avenir-book, fourteen-px, bordered-no-left";
		}
		pane.getChildren().addAll(
				getLabelForList(0,0,styleClass,30,190,name),
				getLabelForList(190,0,(inQ > 0) ? styleClass3 + ", white, red-background" : styleClass3 + ", grey",30,50,inQ + ""),
				getLabelForList(240,0,styleClass2,30,50,oldest),
				getLabelForList(290,0,styleClass2,30,50,ready),
				getLabelForList(340,0,styleClass2,30,50,notReady),
				getLabelForList(390,0,styleClass2,30,50,talkInb),
				getLabelForList(440,0,styleClass2,30,50,talkOut),
				getLabelForList(490,0,styleClass2,30,50,talkInt),
				getLabelForList(540,0,styleClass2,30,50,wrapReady),
				getLabelForList(590,0,styleClass2,30,50,wrapNotReady)
		);
		return pane;
    }
    
    /**
     * Positions, styles, sizes and center-aligns one cell label. styleClass is a comma-separated
     * list of style names passed to MiscMethods.setStylesToNode.
     */
    public Label getLabelForList(double layoutX, double layoutY, String styleClass, double height, double width, String text)
    {
    	Label label = new Label();
    	label.setLayoutX(layoutX);
    	label.setLayoutY(layoutY);
    	// The returned node is cast back to Label so the Label-specific setters below can be used
    	// on it.
    	label = (Label) MiscMethods.setStylesToNode(label, styleClass);
    	label.setPrefHeight(height);
    	label.setPrefWidth(width);
    	label.setText(text);
    	label.setAlignment(Pos.CENTER);
    	label.setTextAlignment(TextAlignment.CENTER);
    	return label;
    }
    
    /**
     * Copies the model's totals into the FXML labels. Numbers are turned into text by
     * concatenation, and the oldest value is already a String.
     */
    public void updateTeamQueuesMetadata()
    {
		lblQueueTotalReceived.setText(queuesModel.getTotalReceived() + "");
		lblQueueTotalAnswered.setText(queuesModel.getTotalAnswered() + "");
		lblQueueTotalAbondoned.setText(queuesModel.getTotalAbondoned() + "");
		lblQueueTotalDequeued.setText(queuesModel.getTotalDequeued() + "");
		callInQueuesValue.setText(queuesModel.getCallsInQ() + "");
		oldestInQueueValue.setText(queuesModel.getOldestInQ());
    }
    
    /**
     * setManaged(false) takes a hidden pane out of its parent's layout, so no blank space is left
     * where it was. Under UCCX only the UCCE header is hidden. Otherwise both the UCCX header and
     * the totals pane are hidden.
     */
    public void setVisuals(){
    	if(ApplicationContext.getSettings().isUCCX()){
    		paneUCCEHeaderQueues.setVisible(false); paneUCCEHeaderQueues.setManaged(false);
    	}else{
    		paneHeaderQueues.setVisible(false); paneHeaderQueues.setManaged(false);
    		paneQueuesTotal.setVisible(false); paneQueuesTotal.setManaged(false);
    	}
    }
}
