package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.enums.PhoneOperations;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.page.call.CallController;
import java.util.Comparator;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

public class MainController {
    private MainManager mainManager;
    private CallController callController;


    @FXML
    public Button callButton;

    @FXML
    private StackPane contentPanel;

    @FXML
    private Pane addPhonePanel;

    @FXML
    private Pane corpDirPanel;

    @FXML
    private Pane phonebookPanel;

    @FXML
    private VBox teamPanel;

    @FXML
    private Pane queuePanel;

    @FXML
    private VBox customerPanel;

    @FXML
    private Pane phonebookSearch;

    @FXML
    private Pane corpDirSearchResults;

    @FXML
    private Pane phonebookSearchResults;

    @FXML
    private VBox myContactsListPanel;

    @FXML
    private Label myContactsNoResults;

    public void addMyContactsResults(LocalPhones phones) {
        myContactsListPanel.getChildren().clear();
        phones.getList().sort(new Comparator<LocalPhones.LocalPhone>() {
            @Override
            public int compare(LocalPhones.LocalPhone o1, LocalPhones.LocalPhone o2) {
                return o1.getLastName().toUpperCase().compareTo(o2.getLastName().toUpperCase());
            }
        });
        int count = 0;
        char lastFirstLetter = ' ';
        for (LocalPhones.LocalPhone phone : phones.getList()) {
            if (phone.getExtension().equals(ApplicationContext.getUser().getExtension() + "")) {
                continue;
            }

            VBox pane = new VBox();
            pane.getStyleClass().add("corp-dir-search-result");
            pane.setPrefWidth(-1);

            TextFlow fullName = new TextFlow();
            fullName.setPrefWidth(-1);

            Label name = new Label();
            name.getStyleClass().addAll("fourteen-px", "roboto");
            name.setText(phone.getFirstName() + " ");

            Label surName = new Label();
            surName.getStyleClass().addAll("fourteen-px", "roboto-bold");
            surName.setText(phone.getLastName());

            fullName.getChildren().addAll(name, surName);

            Label number = new Label();
            number.setPrefWidth(190);
            number.getStyleClass().addAll("fourteen-px", "roboto");
            number.setText(phone.getExtension());

            Button callButton = new Button();
            callButton.getStyleClass().add("answer-button");
            callButton.setPrefHeight(22);
            callButton.setMaxHeight(callButton.getPrefHeight());
            callButton.setMinHeight(callButton.getPrefHeight());
            callButton.setPrefWidth(22);
            callButton.setMaxWidth(callButton.getPrefWidth());
            callButton.setMinWidth(callButton.getPrefWidth());
            callButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    callController.makeCallFromMain(phone.getExtension());
                }
            });

            Button editButton = new Button();
            editButton.getStyleClass().add("edit-button");
            editButton.setPrefHeight(22);
            editButton.setMaxHeight(editButton.getPrefHeight());
            editButton.setMinHeight(editButton.getPrefHeight());
            editButton.setPrefWidth(22);
            editButton.setMaxWidth(editButton.getPrefWidth());
            editButton.setMinWidth(editButton.getPrefWidth());
            editButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    drawAddPhonePanel(phone.getId(),
                            PhoneOperations.Edit,
                            phone.getFirstName(),
                            phone.getLastName(),
                            phone.getExtension(),
                            true, false);
                }
            });

            Button deleteButton = new Button();
            deleteButton.getStyleClass().add("delete-button");
            deleteButton.setPrefHeight(22);
            deleteButton.setMaxHeight(deleteButton.getPrefHeight());
            deleteButton.setMinHeight(deleteButton.getPrefHeight());
            deleteButton.setPrefWidth(22);
            deleteButton.setMaxWidth(deleteButton.getPrefWidth());
            deleteButton.setMinWidth(deleteButton.getPrefWidth());
            deleteButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (callController.getLocalPhonebook().setEditPhone(phone.getId())) {
                        drawAddPhonePanel(phone.getId(),
                                PhoneOperations.Delete,
                                phone.getFirstName(),
                                phone.getLastName(),
                                phone.getExtension(),
                                true, false);
                    }
                }
            });

            Separator line = new Separator();
            line.setStyle("-fx-background-color: #CCCBD0");

            char firstLetter;
            if (phone.getLastName().length() > 0) {
                firstLetter = phone.getLastName().charAt(0);
            } else {
                firstLetter = ' ';
            }

            // Letter header before the first contact of each new last-name initial
            if (Character.toUpperCase(lastFirstLetter) != Character.toUpperCase(firstLetter)
                    || (firstLetter == ' ' && lastFirstLetter == ' ')) {
                Label firstLetterLbl = new Label();
                firstLetterLbl.getStyleClass().addAll("searching-text", "avenir-roman", "roboto");
                firstLetterLbl.setText("   " + Character.toUpperCase(firstLetter) + "");
                HBox header = new HBox(firstLetterLbl);
                header.setAlignment(Pos.CENTER_LEFT);
                header.setPrefHeight(-1);
                header.setMinHeight(HBox.USE_PREF_SIZE);
                header.setMaxHeight(HBox.USE_PREF_SIZE);
                header.getStyleClass().addAll("searching-text");
                myContactsListPanel.getChildren().add(header);
                lastFirstLetter = firstLetter;
            }

            HBox p = new HBox();
            p.setSpacing(8);
            p.setPadding(new Insets(8, 8, 8, 8));
            VBox.setVgrow(p, Priority.NEVER);

            HBox spacer = new HBox();
            HBox.setHgrow(spacer, Priority.ALWAYS);

            VBox.setVgrow(number, Priority.NEVER);
            VBox.setVgrow(callButton, Priority.NEVER);
            VBox.setVgrow(deleteButton, Priority.NEVER);
            VBox.setVgrow(editButton, Priority.NEVER);

            p.getChildren().addAll(number, spacer, deleteButton, editButton, callButton);

            pane.getChildren().addAll(fullName, p, line);
            myContactsListPanel.getChildren().add(pane);
            count += 1;
        }
        if (count == 0) {
            myContactsNoResults.setVisible(true);
            myContactsNoResults.setManaged(true);
        }
    }

    public void drawAddPhonePanel(int id, PhoneOperations operation, String firstNameText, String lastNameText, String numberText, Boolean fromMyContacts, Boolean fromPhonebook) {
        addPhonePanel.getChildren().clear();

        Pane container = new Pane();
        container.getStyleClass().add("white-background");
        container.setStyle("-fx-border-radius: 10 10 10 10; -fx-background-radius: 10 10 10 10;");
        int width = 300;
        int height = 300;
        container.setPrefWidth(width);
        container.setMaxWidth(width);
        container.setMinWidth(width);
        container.setPrefHeight(height);
        container.setMaxHeight(height);
        container.setMinHeight(height);

        int elementWidth = 200;
        int elementHeight = 30;
        int elementSpacing = 20;
        int totalElementHeight = 0;

        TextField firstName = new TextField();
        firstName.setPrefWidth(elementWidth);
        firstName.setMaxWidth(elementWidth);
        firstName.setMinWidth(elementWidth);
        firstName.setPrefHeight(elementHeight);
        firstName.setMaxHeight(elementHeight);
        firstName.setMinHeight(elementHeight);
        firstName.getStyleClass().addAll("corp-dir-search", "fifteen-px", "avenir-bold", "top-dark-grey,bold");
        firstName.setPromptText(ApplicationContext.getResource().getString("firstName"));
        firstName.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        TextField lastName = new TextField();
        lastName.setPrefWidth(elementWidth);
        lastName.setMaxWidth(elementWidth);
        lastName.setMinWidth(elementWidth);
        lastName.setPrefHeight(elementHeight);
        lastName.setMaxHeight(elementHeight);
        lastName.setMinHeight(elementHeight);
        lastName.getStyleClass().addAll("corp-dir-search", "fifteen-px", "avenir-bold", "top-dark-grey,bold");
        lastName.setPromptText(ApplicationContext.getResource().getString("lastName"));
        lastName.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        TextField number = new TextField();
        number.setPrefWidth(elementWidth);
        number.setMaxWidth(elementWidth);
        number.setMinWidth(elementWidth);
        number.setPrefHeight(elementHeight);
        number.setMaxHeight(elementHeight);
        number.setMinHeight(elementHeight);
        number.getStyleClass().addAll("corp-dir-search", "fifteen-px", "avenir-bold", "top-dark-grey,bold");
        number.setPromptText(ApplicationContext.getResource().getString("number"));
        number.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        Button action = new Button();
        action.setPrefWidth(elementWidth);
        action.setMaxWidth(elementWidth);
        action.setMinWidth(elementWidth);
        action.setPrefHeight(elementHeight);
        action.setMaxHeight(elementHeight);
        action.setMinHeight(elementHeight);
        if (operation == PhoneOperations.Add) {
            action.getStyleClass().addAll("green-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        } else if (operation == PhoneOperations.Edit) {
            action.getStyleClass().addAll("orange-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        } else if (operation == PhoneOperations.Delete) {
            action.getStyleClass().addAll("red-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        }
        action.setText(operation.toString());
        action.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;

        if (operation == PhoneOperations.Add) {
            action.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (callController.getLocalPhonebook().addPhoneFromMain(firstName.getText(), lastName.getText(), number.getText(), true)) {
                        if (fromMyContacts) {
                            openMyContactsPanel();
                            if (corpDirPanel.getChildren().contains(corpDirSearchResults)) {
                                corpDirectorySearch();
                            }
                        } else if (fromPhonebook) {
                            openFinessePhonebookPanel();
                            if (phonebookPanel.getChildren().contains(phonebookSearchResults)) {
                                phonebookSearch();
                            }
                        } else {
                            corpDirectorySearch();
                        }

                        closeAddPhonePanel();
                    }
                }
            });
        } else if (operation == PhoneOperations.Edit) {
            action.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (callController.getLocalPhonebook().setEditPhone(id)) {
                        if (callController.getLocalPhonebook().editPhoneFromMain(firstName.getText(), lastName.getText(), number.getText(), true)) {
                            if (fromMyContacts) {
                                openMyContactsPanel();
                                if (corpDirPanel.getChildren().contains(corpDirSearchResults)) {
                                    corpDirectorySearch();
                                }
                            } else {
                                corpDirectorySearch();
                            }

                            closeAddPhonePanel();
                        }
                    }
                }
            });
        } else if (operation == PhoneOperations.Delete) {
            action.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (callController.getLocalPhonebook().setEditPhone(id)) {
                        if (callController.getLocalPhonebook().deletePhoneFromMain()) {
                            if (fromMyContacts) {
                                openMyContactsPanel();
                                if (corpDirPanel.getChildren().contains(corpDirSearchResults)) {
                                    corpDirectorySearch();
                                }
                            } else {
                                corpDirectorySearch();
                            }

                            closeAddPhonePanel();
                        }
                    }
                }
            });
        }

        Button back = new Button();
        back.setPrefWidth(elementWidth);
        back.setMaxWidth(elementWidth);
        back.setMinWidth(elementWidth);
        back.setPrefHeight(elementHeight);
        back.setMaxHeight(elementHeight);
        back.setMinHeight(elementHeight);
        back.getStyleClass().addAll("grey-background", "white", "twenty-px", "avenir-roman", "button-ready", "bold-nine");
        back.setText(ApplicationContext.getResource().getString("back"));
        back.setLayoutX(width / 2 - elementWidth / 2);
        totalElementHeight += elementHeight + elementSpacing;
        back.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                closeAddPhonePanel();
            }
        });

        int positionY = height / 2 - totalElementHeight / 2;
        firstName.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        lastName.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        number.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        action.setLayoutY(positionY);
        positionY += elementHeight + elementSpacing;
        back.setLayoutY(positionY);


        container.setLayoutX(mainManager.getStage().getWidth() / 2 - width / 2);
        container.setLayoutY(mainManager.getStage().getHeight() / 2 - height / 2);
        container.getChildren().addAll(firstName, lastName, number, action, back);


        firstName.setText(firstNameText);
        lastName.setText(lastNameText);
        number.setText(numberText);
        if (operation == PhoneOperations.Delete) {
            firstName.setDisable(true);
            lastName.setDisable(true);
            number.setDisable(true);
        }

        addPhonePanel.getChildren().add(container);
        addPhonePanel.toFront();
    }

    public void openTeamPanel() {

        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(teamPanel);
        selectedTabStyle("team");
    }

    public void openQueuesPanel() {
        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(queuePanel);
        selectedTabStyle("queue");
    }

    public void openCustomerPanel() {
        contentPanel.getChildren().clear();
        contentPanel.getChildren().add(customerPanel);
        selectedTabStyle("customer");
    }
}
