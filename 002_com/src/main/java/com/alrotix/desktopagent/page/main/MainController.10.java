package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.UserSettings;
import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.desktopagent.enums.LicenceCheckSource;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AudibleAlert;
import com.alrotix.desktopagent.model.Dialog;
import com.alrotix.desktopagent.model.Dialogs;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.page.dialog.SmsController;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.CustomerChatController;
import com.alrotix.desktopagent.page.main.maintabs.teamstates.teamchat.TeamChatController;
import com.alrotix.desktopagent.page.supervisor.SupervisorManager;
import com.alrotix.desktopagent.util.LicenceHelper;
import com.alrotix.desktopagent.util.MiscMethods;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class MainController {

	public static final String STATUS_TALKING = ApplicationContext.getResource().getString("talking");
	private MainManager mainManager;
	private TeamChatController teamChatController;
	private SupervisorManager supervisorManager;
	private ChangeListener<Number> stateChoiceChangeListener;
	private CustomerChatController customerChat;
	private String oldPendingState;
	private boolean thresholdPopUp = false;
	private AudibleAlert audibleAlert;
	private int audibleAlertCounter = 0;
	private boolean audibleSoundPlayed = false;
	
	// State Panel Elements---------------------------------------
	@FXML
	private ComboBox<String> stateChoiceBox;
	
	// Bottom Panel Elements---------------------------------------
	@FXML
	private Button teamButton;
	@FXML
	private Button queuesButton;
	@FXML
	private Label callInQueuesValue;
	@FXML
	private Label callInQueuesText;
	@FXML
	private Label oldestInQueueValue;
	@FXML
	private Label oldestInQueueText;
	@FXML
	private Pane callInQueuePanel;
	@FXML
	private Pane oldestInQueuePanel;
	@FXML
	private Label reconnectAlert;

	// Menu Bar Elements---------------------------------------
	@FXML
	private MenuBar menuBar;
	
	// Messages Panel Elements ---------------------------------------

	@FXML
	private Label pendingStateLabel;
	
	public void thresholdChanges(int callInQueues, long oldestInQueue) {
		
		
		Boolean callInQueuesPassed = false;
		Boolean oldestInQPassed = false;
		Boolean callInQueuesPassed2 = false;
		Boolean oldestInQPassed2 = false;
		
		if (ApplicationContext.getSettings().getCallsinqthreshold() != null) {
			int callsInQTreshold = 0;
			try {
				callsInQTreshold = Integer.parseInt(ApplicationContext.getSettings().getCallsinqthreshold());
			} catch (Exception e) {
				callsInQTreshold = 0;
			}
			if (callsInQTreshold > 0) {
				if (callInQueues >= callsInQTreshold) {
					callInQueuesPassed = true;
				}
			}
		}

		if (ApplicationContext.getSettings().getCallsinqthreshold2() != null) {
			int callsInQTreshold2 = 0;
			try {
				callsInQTreshold2 = Integer.parseInt(ApplicationContext.getSettings().getCallsinqthreshold2());
			} catch (Exception e) {
				callsInQTreshold2 = 0;
			}
			if (callsInQTreshold2 > 0) {
				if (callInQueues >= callsInQTreshold2) {
					callInQueuesPassed2 = true;
				}
			}
		}
		
		callInQueuePanel.getStyleClass().remove("transparent-background");
		callInQueuePanel.getStyleClass().remove("red-background");
		callInQueuePanel.getStyleClass().remove("orange-background");
		callInQueuesValue.getStyleClass().remove("green");
		callInQueuesValue.getStyleClass().remove("white");
		callInQueuesText.getStyleClass().remove("green");
		callInQueuesText.getStyleClass().remove("white");
		
		if(callInQueuesPassed2) {
			callInQueuePanel.getStyleClass().add("red-background");
			callInQueuesValue.getStyleClass().add("white");
			callInQueuesText.getStyleClass().add("white");
		} else if(callInQueuesPassed) {
			callInQueuePanel.getStyleClass().add("orange-background");
			callInQueuesValue.getStyleClass().add("white");
			callInQueuesText.getStyleClass().add("white");
		} else {
			callInQueuePanel.getStyleClass().add("transparent-background");
			callInQueuesValue.getStyleClass().add("green");
			callInQueuesText.getStyleClass().add("green");
		}

		if (ApplicationContext.getSettings().getOldestinqthreshold() != null) {
			int oldestInQTreshold = 0;
			try {
				oldestInQTreshold = Integer.parseInt(ApplicationContext.getSettings().getOldestinqthreshold());
			} catch (Exception e) {
				oldestInQTreshold = 0;
			}
			if (oldestInQTreshold > 0) {
				int seconds = (int) (oldestInQueue / 1000);
				if (seconds >= oldestInQTreshold) {
					oldestInQPassed = true;
				}
			}
		}
		
		if (ApplicationContext.getSettings().getOldestinqthreshold2() != null) {
			int oldestInQTreshold2 = 0;
			try {
				oldestInQTreshold2 = Integer.parseInt(ApplicationContext.getSettings().getOldestinqthreshold2());
			} catch (Exception e) {
				oldestInQTreshold2 = 0;
			}
			if (oldestInQTreshold2 > 0) {
				int seconds = (int) (oldestInQueue / 1000);
				if (seconds >= oldestInQTreshold2) {
					oldestInQPassed2 = true;
				}
			}
		}
		
		oldestInQueuePanel.getStyleClass().remove("transparent-background");
		oldestInQueuePanel.getStyleClass().remove("red-background");
		oldestInQueuePanel.getStyleClass().remove("orange-background");
		oldestInQueueValue.getStyleClass().remove("green");
		oldestInQueueValue.getStyleClass().remove("white");
		oldestInQueueText.getStyleClass().remove("green");
		oldestInQueueText.getStyleClass().remove("white");
		
		if(oldestInQPassed2) {
			oldestInQueuePanel.getStyleClass().add("red-background");
			oldestInQueueValue.getStyleClass().add("white");
			oldestInQueueText.getStyleClass().add("white");
		} else if(oldestInQPassed) {
			oldestInQueuePanel.getStyleClass().add("orange-background");
			oldestInQueueValue.getStyleClass().add("white");
			oldestInQueueText.getStyleClass().add("white");
		} else {
			oldestInQueuePanel.getStyleClass().add("transparent-background");
			oldestInQueueValue.getStyleClass().add("green");
			oldestInQueueText.getStyleClass().add("green");
		}
		
		UserSettings userSettings = new UserSettings();
		try {
			userSettings = UserSettings.readUserSettings();
		} catch (Exception e) {
			ApplicationContext.getLogger().log("MainController", "thresholdChanges(int callInQueues, long oldestInQueue )", e.getMessage(), e);
		}
		if((callInQueuesPassed||oldestInQPassed)&&!thresholdPopUp) {
			thresholdPopUp=true;
			if(!userSettings.getPassiveMode()) {
				mainManager.forceShowMainScreen();
			}
		}
		if(!oldestInQPassed&&!callInQueuesPassed) {
			thresholdPopUp = false;
		}
		
		if (callInQueuesPassed || oldestInQPassed) {
			audibleAlertCounter++;
			if(!audibleSoundPlayed) {
				if(!userSettings.getPassiveMode()) {
					audibleAlert.playSound();
				}
				audibleSoundPlayed = true;
				audibleAlertCounter = 0;
			}
			if(audibleAlert.getAudioInterval()>0 && audibleAlert.getAudioInterval()==(audibleAlertCounter+1)) {
				audibleSoundPlayed=false;
				audibleAlertCounter=0;
			}
		}

		if(!oldestInQPassed&&!callInQueuesPassed) {
			audibleSoundPlayed = false;
			audibleAlertCounter = 0;
		}
	}
	
	public void setTeamConfig() {
		if (ApplicationContext.getSettings().isUCCX()) {
			if (MiscMethods.isUserSupervisor()) {
				supervisorManager = new SupervisorManager();
				supervisorManager.getController().setManager(supervisorManager);
				teamButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
				
				queuesButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
			}
		} else {
			if (MiscMethods.isUserSupervisor()) {
				supervisorManager = new SupervisorManager();
				supervisorManager.getController().setManager(supervisorManager);
				teamButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
				queuesButton.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						if (event.getButton() == MouseButton.SECONDARY) {
							if (MiscMethods.isUserSupervisor()) {
								supervisorManager.Show();
							}
						}
						if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
							supervisorManager.Show();
						}
					}
				});
			}
		}
	}

	public void setOmniChannelVisibility() {
	}
	
	public void getDialogs() {
		Dialogs dialogs = ConnectionManager.getConnection().getExistingDialogs();
		if (dialogs != null) {
			if (dialogs.getDialogs() != null) {
				if (dialogs.getDialogs().size() > 0) {
					for (Dialog dialog : dialogs.getDialogs()) {
						handleDialog(dialog);
					}
				}
			}
		}
	}
	
	public void setReconnectAlert(String alert) {
		reconnectAlert.setText(alert);
	}
	
	public void createMenuBar() {
		UserSettings userSettings = new UserSettings();
		try {
			userSettings = UserSettings.readUserSettings();
		} catch (Exception e) {
			ApplicationContext.getLogger().log("MainController", "createMenuBar()", e.getMessage(), e);
		}
		ApplicationContext.getInstance().register(userSettings);

		Menu menuFile = new Menu(ApplicationContext.getResource().getString("settings"));
		CheckMenuItem silentMode = new CheckMenuItem(ApplicationContext.getResource().getString("passiveMode"));
		silentMode.setSelected(userSettings.getPassiveMode());

		silentMode.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				ApplicationContext.getInstance().getRegisteredObject(UserSettings.class)
						.setPassiveMode(silentMode.isSelected());
				try {
					UserSettings.saveUserSettings(
							ApplicationContext.getInstance().getRegisteredObject(UserSettings.class));
				} catch (Exception e) {
					ApplicationContext.getLogger().log("MainController",
							"createMenuBar()", e.getMessage(), e);
				}
			}
		});

		CheckMenuItem silentInNotReadyMode = new CheckMenuItem(ApplicationContext.getResource().getString("passiveModeInNotReady"));
		silentInNotReadyMode.setSelected(userSettings.getPassiveModeInNotReady());
		silentInNotReadyMode.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				ApplicationContext.getInstance().getRegisteredObject(UserSettings.class)
						.setPassiveModeInNotReady(silentInNotReadyMode.isSelected());
				try {
					UserSettings.saveUserSettings(
							ApplicationContext.getInstance().getRegisteredObject(UserSettings.class));
				} catch (Exception e) {
					ApplicationContext.getLogger().log("MainController",
							"createMenuBar()", e.getMessage(), e);
				}
			}
		});
		
		menuFile.getItems().addAll(new MenuItem[]{silentMode, silentInNotReadyMode});

		menuBar.getMenus().addAll(menuFile);
		
	}
	
	public MainManager getMainManager() {
		return mainManager;
	}
	
	/**
	 * Restores the previous pending state label and shows an error alert.
	 */
	public void setOldPendingState() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if(oldPendingState!=null) {
					pendingStateLabel.setText(oldPendingState);
					MiscMethods.showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("operationError"), ApplicationContext.getResource().getString("operationError"), ApplicationContext.getResource().getString("pendingStateError"));
				}
			}
		});
	}
	
	public void goToNotReady() {
		com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
		reasonCode.setCode(-1);
		ConnectionManager.getConnection().changeState(State.NOT_READY, reasonCode);
	}
	
	public void setTeamChatController(TeamChatController teamChatController) {
		this.teamChatController = teamChatController;
	}
	

	public void onOmniChannelLogout() {
		if (customerChat != null) {
			customerChat.logout();
		}
	}
	
	private void showSmsDialog(String phoneNumber, ActionEvent event) {
		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/alrotix/desktopagent/page/dialog/sms.fxml"));
			Pane mainPane = (Pane) loader.load();
			Scene scene = new Scene(mainPane, -1, -1, Color.TRANSPARENT);
			final Stage dialog = new Stage();
			dialog.setResizable(false);
			dialog.initStyle(StageStyle.UNDECORATED);
			dialog.setAlwaysOnTop(true);
			dialog.setScene(scene);
			dialog.sizeToScene();
			SmsController ctrl = loader.getController();
			ctrl.setStage(dialog);
			ctrl.setReceipentsList(Arrays.asList(phoneNumber));
			dialog.initOwner(mainManager.getStage());
			dialog.initModality(Modality.APPLICATION_MODAL);
			MiscMethods.makeStageDraggable(dialog);
			MiscMethods.centerStageInParent(mainManager.getStage(), dialog);
			dialog.showAndWait();
		} catch (Exception ex) {
			ApplicationContext.getLogger().log("MainController", "showScreenPosition()", ex.getMessage(), ex);
		}
	}
	
	private void onStateChoiceChanged(ObservableValue<?> observable, Number oldValue, Number newValue) {
		stateChoiceBox.getSelectionModel().selectedIndexProperty().removeListener(stateChoiceChangeListener);
		try {
			if (((String) stateChoiceBox.getItems().get(newValue.intValue())).equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
				if(!LicenceHelper.blnLicenceAlert(LicenceCheckSource.GoToReady, ApplicationContext.getLicenceCheck())) {
					stateChoiceBox.getSelectionModel().select(oldValue.intValue());
					return;
				}
			}
			oldPendingState = pendingStateLabel.getText();
			pendingStateLabel.setText("");
			if (ApplicationContext.getUser().getState().value().equalsIgnoreCase(ApplicationContext.getResource().getString("talking"))) {
				int status=0;
				if (((String) stateChoiceBox.getItems().get(newValue.intValue())).equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
					status=ConnectionManager.getConnection().changeState(State.READY, null);
				} else {
					com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = this.getReasonCode((String) stateChoiceBox.getItems().get(newValue.intValue()));
					if (reasonCode == null) {
						reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
						reasonCode.setCode(-1);
					}
					status = ConnectionManager.getConnection().changeState(State.NOT_READY, reasonCode);
					
				}
				stateChoiceBox.getSelectionModel().clearSelection();
				stateChoiceBox.setPromptText(STATUS_TALKING);
				// 202: the state change was accepted and is pending until the call ends
				if(status==202) {
					if (ConnectionManager.getConnection().getUser().getState().equals(State.TALKING)) {
						// Set pending state
						pendingStateLabel.setText("(" + ApplicationContext.getResource().getString("pending") + ") " + (String) stateChoiceBox.getItems().get(newValue.intValue()));
					}
				}
			} else {
				String selectedItem = (String) stateChoiceBox.getItems().get(newValue.intValue());
				if (selectedItem.equalsIgnoreCase(ApplicationContext.getResource().getString("capitalReady"))) {
					ConnectionManager.getConnection().changeState(State.READY, null);
				} else {
					com.alrotix.desktopagent.model.ReasonCodes.ReasonCode reasonCode = this.getReasonCode(selectedItem);
					if (reasonCode == null) {
						reasonCode = new com.alrotix.desktopagent.model.ReasonCodes.ReasonCode();
						reasonCode.setCode(-1);
					}
					ConnectionManager.getConnection().changeState(State.NOT_READY, reasonCode);
				}
			}
		} catch (Exception e) {
			stateChoiceBox.getSelectionModel().select(oldValue.intValue());
			ApplicationContext.getLogger().log("MainController", "registerStateBoxOnChange()", e.getMessage(), e);
		} finally {
			stateChoiceBox.getSelectionModel().selectedIndexProperty().addListener(stateChoiceChangeListener);
		}
	}
	
	private void onLogoutCancel(ActionEvent event) {
		closeLogoutPanel();
	}
	
	private void onLogoutOption(ReasonCodes.ReasonCode reasonCode, ActionEvent event) {
		handleLogoutAction(reasonCode.getId(),false);
	}
}
