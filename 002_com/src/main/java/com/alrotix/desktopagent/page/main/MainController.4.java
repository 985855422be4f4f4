package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.persistence.CallInfoEntity;
import com.alrotix.agent.ui.persistence.Repository;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.util.ConnectionChecker;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.model.AlertsModel;
import com.opencsv.CSVReader;
import java.io.FileReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONObject;

public class MainController {
      /* Team Messages */
	@FXML
	private Pane teamMessageBox;
	@FXML
	private Label teamMessagesLbl;
	
	private List<String> printedAlerts;
	private List<AlertsModel.AlertModel> teamMessages;
	private int selectedTeamMessage;
	


	/* Call Info */
	private ScheduledFuture syncCallInfosTask;
	
	private ConnectionChecker connectionChecker;
	
	
	private int callInfoOutboundCalls;
	private int callInfoInboundCalls;
	private boolean callInfoCallExists;
	
	
	private LocalPhones phoneBooks;
	
	private boolean shouldRefreshCallInfos;



	public void noMessagesAction() {
		Label noTeamMessage = (Label) teamMessageBox.lookup("#noTeamMessage");
		if (noTeamMessage != null) {
			teamMessageBox.getChildren().remove(noTeamMessage);
		}
		if (printedAlerts.size() > 0) {
			printedAlerts.clear();
			teamMessages.clear();
			teamMessageBox.getChildren().clear();
			teamMessagesLbl.setText(ApplicationContext.getResource().getString("teamMessages"));
			selectedTeamMessage = 0;
		}

		Label message = new Label(ApplicationContext.getResource().getString("thereAreNoTeamMessages"));
		message.setVisible(true);
		message.setId("noTeamMessage");
		message.setLayoutX(0);
		message.setLayoutY(0);
		message.setAlignment(Pos.CENTER);
		message.prefWidthProperty().bind(teamMessageBox.widthProperty());
		message.minWidthProperty().bind(teamMessageBox.widthProperty());
		message.maxWidthProperty().bind(teamMessageBox.widthProperty());
		message.prefHeight(45);
		message.setMinHeight(45);
		message.setMaxHeight(45);
		message.getStyleClass().add("team-messages-pri3");
		message.setWrapText(true);
		teamMessageBox.getChildren().add(message);
	}

	public void selectTeamMessage(int index) {
		if (index - 1 < 0) {
			index = teamMessages.size();
		} else if (index > teamMessages.size()) {
			index = 1;
		}
		for (AlertsModel.AlertModel teamMessage : teamMessages) {
			Label selected = (Label) teamMessageBox.lookup("#" + teamMessage.getUnique_id());
			selected.setVisible(false);
		}

		if (teamMessages.size() != 0) {
			Label selected = (Label) teamMessageBox.lookup("#" + teamMessages.get(index - 1).getUnique_id());
			selected.setVisible(true);
			selectedTeamMessage = index;
			teamMessagesLbl.setText(ApplicationContext.getResource().getString("teamMessages") + " ("
					+ selectedTeamMessage + "/" + teamMessages.size() + ")");
		}
		else if(teamMessages.size() == 0 && selectedTeamMessage == 0){
			teamMessagesLbl.setText("   " + ApplicationContext.getResource().getString("teamMessages") );
		}
	}

	
	
	/* 1. CALL INFO PANEL */
	public void openCallInfoPanel(ActionEvent actionEvent){
		//Clearing the previous content
		callInfoValues.getChildren().clear();
		contentPanel.getChildren().clear();
		contentPanel.getChildren().add(callInfoPanel);
		selectedTabStyle("call-info");
		callInfoOutboundCalls = 0 ;
		callInfoInboundCalls = 0;
		callInfoCallExists = false;
		Repository.getCallInfoRepository().fetchReverse((key, entity) -> {
			if(StringUtils.isNotEmpty(entity.getName()) && StringUtils.isNotEmpty(entity.getPhoneNumber()) && entity.getPhoneNumber().equals(ApplicationContext.getUser().getLoginId())){
				callInfoCallExists = true;
				if((entity.getName().contains(ApplicationContext.getResource().getString("from")))) {
					callInfoInboundCalls = callInfoInboundCalls + 1;
				}else {
					callInfoOutboundCalls = callInfoOutboundCalls + 1;
				}
				VBox content = getPaneForCallLog(entity);
				callInfoValues.getChildren().add(content);
			}
		});

		/*In/Out BOX INFO */
		if(callInfoCallExists){
			HBox inOutBoundInfo = new HBox();
			HBox.setHgrow(inOutBoundInfo, Priority.ALWAYS);
			VBox inboundPane = getPaneForInboundCalls(callInfoInboundCalls);
			VBox outboundPane = getPaneForOutboundCalls(callInfoOutboundCalls);
			inboundPane.prefWidthProperty().bind(Bindings.divide(callInfoValues.widthProperty(), 2));
			outboundPane.prefWidthProperty().bind(Bindings.divide(callInfoValues.widthProperty(), 2));
			inOutBoundInfo.getChildren().addAll(inboundPane,outboundPane);
			
			callInfoValues.getChildren().add(0,inOutBoundInfo);
		}

		if(!callInfoCallExists){
			HBox cover = new HBox();
			HBox.setHgrow(cover, Priority.ALWAYS);
			VBox.setVgrow(cover, Priority.ALWAYS);
			HBox left = new HBox();
			HBox.setHgrow(left, Priority.ALWAYS);
			VBox.setVgrow(left, Priority.ALWAYS);
			HBox right = new HBox();
			HBox.setHgrow(right, Priority.ALWAYS);
			VBox.setVgrow(right, Priority.ALWAYS);	
			Label label = new Label(ApplicationContext.getResource().getString("noDataAvailableForToday"));
			HBox.setHgrow(label, Priority.ALWAYS);
			VBox.setVgrow(label, Priority.ALWAYS);
			label.getStyleClass().add("callInfoBoxNoData");
			cover.getChildren().addAll(left,label,right);
			
			VBox vCover = new VBox();
			HBox.setHgrow(vCover, Priority.ALWAYS);
			VBox.setVgrow(vCover, Priority.ALWAYS);
			vCover.setMinHeight(contentPanel.getHeight() / 2);
			vCover.setMaxHeight(contentPanel.getHeight() / 2);
			HBox top = new HBox();
			HBox.setHgrow(top, Priority.ALWAYS);
			VBox.setVgrow(top, Priority.ALWAYS);
			HBox bottom = new HBox();
			HBox.setHgrow(bottom, Priority.ALWAYS);
			VBox.setVgrow(bottom, Priority.ALWAYS);
			vCover.getChildren().addAll(top,cover);
			callInfoValues.getChildren().add(vCover);
		}

	}
	
	private VBox getPaneForCallLog(CallInfoEntity entity){
		
		/* BOXES FOR EACH SINGLE CALL LOG */
		Label fromToString = new Label(entity.getName());
		if (entity.getContactName() != null && !entity.getContactName().isEmpty()) {
			fromToString.setText(entity.getContactName());
		}

		
		Label time = new Label(new SimpleDateFormat("MMMMM dd, yyyy - HH:mm").format(new Date(entity.getStartCall())));
		time.getStyleClass().addAll("avenir-book","ten-px", "grey");
		VBox c1 = new VBox(fromToString, time);
		c1.setSpacing(2);
		
		HBox grower = new HBox();
		HBox.setHgrow(grower, Priority.ALWAYS);
		VBox.setVgrow(grower, Priority.ALWAYS);
		
		VBox c2 = new VBox();
		c2.setSpacing(2);
		Label duration = new Label(MiscMethods.getTime(entity.getDuration()));
		c2.getChildren().add(duration);
		boolean featureEnabled = false;
		if (featureEnabled && MiscMethods.isWallBoardAvailable()) {
		    String phoneNumber = getPhonenumberFromEntity(entity);
		    if(StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotBlank(phoneNumber)) {
			Button btnSms = getSendSmsButton(phoneNumber);
			c2.getChildren().add(btnSms);
		    }
		}
		HBox header = new HBox(c1, grower, c2);
		HBox.setHgrow(header, Priority.ALWAYS);
		VBox.setVgrow(header, Priority.ALWAYS);
		header.getStyleClass().add("callInfoBoxHeader");
		
		
		HBox callVariables = new HBox();
		HBox.setHgrow(callVariables, Priority.ALWAYS);
		VBox.setVgrow(callVariables, Priority.ALWAYS);
		callVariables.getStyleClass().add("callInfoBoxCV");
		callVariables.managedProperty().bindBidirectional(callVariables.visibleProperty());
		callVariables.setVisible(false);
		
		HBox left = new HBox();
		left.setMinWidth(35);
		left.setMaxWidth(35);
		HBox right = new HBox();
		HBox.setHgrow(right, Priority.ALWAYS);
		VBox.setVgrow(right, Priority.ALWAYS);
		
		
		/*READING CALL VARIABLES WITH JSON */
		if(entity.getCallVariables().equals("{\"CallVariables\":[]}")){
			Label callVars = new Label(ApplicationContext.getResource().getString("noCallVariableAvailable"));
			callVars.getStyleClass().add("callInfoCallVarText");
			callVariables.getChildren().addAll(left,callVars,right);
		}else{
			JsonObject jsonObject = Json.createReader(new StringReader(entity.getCallVariables())).readObject();
			JsonArray jsonArray = jsonObject.getJsonArray("CallVariables");
			VBox callVariablesBox = new VBox();
			HBox.setHgrow(callVariablesBox, Priority.ALWAYS);
			VBox.setVgrow(callVariablesBox, Priority.ALWAYS);
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject obj = jsonArray.getJsonObject(i);
				HBox cv = new HBox();
				HBox.setHgrow(cv, Priority.ALWAYS);
				VBox.setVgrow(cv, Priority.ALWAYS);
				cv.getStyleClass().add("callInfoCallVar");
				String text = obj.getString("name") + " : " + obj.getString("value");
				Label cvName = new Label(text);
				cvName.getStyleClass().add("callInfoCallVarText");
				Tooltip tp = new Tooltip(text);
				Tooltip.install(cvName, tp);
				cv.getChildren().addAll(cvName);
				callVariablesBox.getChildren().add(cv);
			}
			callVariables.getChildren().addAll( left,callVariablesBox, right);	
		}

		header.addEventHandler(MouseEvent. MOUSE_CLICKED  , new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if(event.getButton() == MouseButton.SECONDARY) {
					String phoneNumber = getPhonenumberFromEntity(entity);
					makeNewCall(phoneNumber);
				}
				if(event.getButton().equals(MouseButton.PRIMARY)) {
					callVariables.setVisible(!callVariables.isVisible());
				}
			}
			    
			});
		
		VBox content = new VBox(header,callVariables);
		HBox.setHgrow(content, Priority.ALWAYS);
		VBox.setVgrow(content, Priority.ALWAYS);
		content.getStyleClass().add("callInfoBox");
		return content;
	}

	private String getPhonenumberFromEntity(CallInfoEntity entity) {
		if(entity == null) return null;
		String phoneNumber = entity.getName();
		phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
		phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");
		if(phoneNumber.length() > 10) {
		    phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
		}
		return phoneNumber;
	}
	
	private Button getSendSmsButton(String phoneNumber) {
	    Button btnSms = new Button();
		btnSms.getStyleClass().addAll("action-button", "no-border", "no-background");
		Image smsImage = new Image("/view/images/sms-icon_24x24.png");
		ImageView smsImageView = new ImageView(smsImage);
		smsImageView.setFitHeight(24);
		smsImageView.setFitWidth(24);
		btnSms.setGraphic(smsImageView);
		btnSms.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btnSms.setOnAction((event) -> _lambda$getSendSmsButton$6(phoneNumber, event));
		return btnSms;
	}
	
	private VBox getPaneForOutboundCalls(int numOfCalls){
		VBox outboundPane = new VBox();
		outboundPane.getStyleClass().add("bottom-border");
		HBox.setHgrow(outboundPane, Priority.ALWAYS);
		Label outboundLabel = new Label(ApplicationContext.getResource().getString("outgoing"));
		outboundLabel.getStyleClass().addAll("twenty-px", "avenir-roman", "red");
		outboundLabel.setAlignment(Pos.CENTER);
		outboundLabel.setTextAlignment(TextAlignment.CENTER);

		Label outboundValue = new Label();
		outboundValue.getStyleClass().addAll("twenty-four-px", "avenir-roman", "red");
		outboundValue.setAlignment(Pos.CENTER);
		outboundValue.setTextAlignment(TextAlignment.CENTER);

		outboundPane.widthProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				outboundLabel.setPrefWidth(newValue.doubleValue());
				outboundValue.setPrefWidth(newValue.doubleValue());
			}

		});

		outboundValue.setText(callInfoOutboundCalls + "");
		outboundPane.getChildren().addAll(outboundLabel, outboundValue);
		return outboundPane;
		
		
	}
	
	private VBox getPaneForInboundCalls(int numOfCalls){
		VBox inboundPane = new VBox();
		inboundPane.getStyleClass().add("bottom-right-border");
		HBox.setHgrow(inboundPane, Priority.ALWAYS);
		Label inboundLabel = new Label(ApplicationContext.getResource().getString("incoming"));
		inboundLabel.setAlignment(Pos.CENTER);
		inboundLabel.setTextAlignment(TextAlignment.CENTER);
		inboundLabel.getStyleClass().addAll("twenty-px", "avenir-roman", "red");
		Label inboundValue = new Label();
		inboundValue.getStyleClass().addAll("twenty-four-px", "avenir-roman", "red");
		inboundValue.setAlignment(Pos.CENTER);
		inboundValue.setTextAlignment(TextAlignment.CENTER);

		inboundPane.widthProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				inboundLabel.setPrefWidth(newValue.doubleValue());
				inboundValue.setPrefWidth(newValue.doubleValue());
			}

		});

		inboundValue.setText(numOfCalls + "");
		inboundPane.getChildren().addAll(inboundLabel, inboundValue);
		return inboundPane;
	}
	
	
	public void syncCallInfos() {
		syncCallInfosTask = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(() -> {
					try {
						//Starting Phonebook
						shouldRefreshCallInfos = false;
						if (this.connectionChecker == null || this.connectionChecker.isConnected()) {
							
							/*START PHONE BOOK */
							try {
								phoneBooks = new LocalPhones();
								
								final String PHONE_FILE_PATH = "localphones.csv";

								String PHONE_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(PHONE_FILE_PATH).toString();
							      try (CSVReader reader = new CSVReader(new FileReader(PHONE_FILE_PATH_URL), '\t')) {
							      String [] nextLine;
							      while ((nextLine = reader.readNext()) != null) {
								  		JSONObject jsonObj = new JSONObject(nextLine[0]);

								  		LocalPhones.LocalPhone phone = new LocalPhones.LocalPhone();
								  		phone.setId(jsonObj.getInt("id"));
								  		phone.setAgent(jsonObj.getString("agent"));
								  		phone.setFirstName(jsonObj.getString("firstName"));
								  		phone.setLastName(jsonObj.getString("lastName"));
								  		phone.setDepartment(jsonObj.getString("department"));
								  		phone.setExtension(jsonObj.getString("extension"));

								  		phoneBooks.getList().add(phone);
							      }
							      }
							} catch (Exception e) {
								ApplicationContext.getLogger().log(MainController.class.getSimpleName(), "syncCallInfos()", e.getMessage(), e);
								e.printStackTrace();
							}
							
							/* UPDATING CONTACT NAME OF CALL LOGS*/
							Repository.getCallInfoRepository().fetchReverse((key, entity) -> {
								if(StringUtils.isEmpty(entity.getContactName())) {
									Boolean isFrom = false;
									String fromTo = ApplicationContext.getResource().getString("to") + " ";
									String name = "";
									String phoneNumber = StringUtils.defaultString(entity.getName());
									phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("from") + " ", "");
									phoneNumber = phoneNumber.replace(ApplicationContext.getResource().getString("to") + " ", "");
									
									if(StringUtils.isNotEmpty(entity.getName()) && entity.getName().contains(ApplicationContext.getResource().getString("from"))) {
										isFrom = true;
									}
									if(isFrom) {
										fromTo = ApplicationContext.getResource().getString("from") + " ";
									}
									
									if (phoneBooks != null && phoneBooks.getList() != null) {
										for (LocalPhones.LocalPhone phone : phoneBooks.getList()) {
											if (phone.getExtension().equals(phoneNumber)) {
												name = phone.getFirstName() + " " + phone.getLastName();
												break;
											}
										}
									}
									if (StringUtils.isNotEmpty(name)) {
										entity.setContactName(fromTo + name);
										Repository.getCallInfoRepository().saveExisting(entity);
										shouldRefreshCallInfos = true;
									}
								}
							});
							
						}
						
						if( shouldRefreshCallInfos && callInfoButton.getStyleClass().contains("call-info-button-selected")) {
						    
						    Platform.runLater(new Runnable() {

							@Override
							public void run() {
								openCallInfoPanel(null);
							}
							
						    });
						}
						
					} catch (Exception e) {
						ApplicationContext.getLogger().log(MainController.class.getSimpleName(), "syncCallInfos()", e.getMessage(), e);
					}
				}, 0, 10, TimeUnit.SECONDS);
	}

	
	
	public void openPhoneBookPanel(){
		/* Clearing the previous content */
		contentPanel.getChildren().clear();
		contentPanel.getChildren().add(phoneBookPanel);
		selectedTabStyle("phone-book");

	}
	
	
	
	
	
	@FXML
	private StackPane contentPanel;
	
	@FXML
	private Button callInfoButton;
	
	@FXML
	private ScrollPane callInfoPanel;
	
	@FXML
	private VBox phoneBookPanel;
	
	@FXML
	private VBox callInfoValues;


}
