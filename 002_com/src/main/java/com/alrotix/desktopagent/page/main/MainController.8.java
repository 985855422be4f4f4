package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.enums.PhoneOperations;
import com.alrotix.desktopagent.model.Contacts;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.finesseclient.impl.AXLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

public class MainController
{
        private CallController                               callController;
        @FXML
        public Button                                        callButton;
	@FXML
	private Pane                                         corpDirPanel;
	@FXML
	private Pane                                         phonebookPanel;
	@FXML
	private Pane                                         corpDirSearch;
	@FXML
	private Pane                                         phonebookSearch;
	@FXML
	private Pane                                         corpDirSearchResults;
	@FXML
	private Pane                                         phonebookSearchResults;
	@FXML
	private Label                                        corpDirSearchText;
	@FXML
	private Label                                        phonebookSearchText;
	@FXML
	private TextField                                    phonebookName;
	@FXML
	private TextField                                    phonebookSurname;
	@FXML
	private TextField                                    corpDirName;
	@FXML
	private TextField                                    corpDirSurname;
	@FXML
	private TextField                                    corpDirDepartment;
	@FXML
	private VBox                                         corpDirSearchListPanel;
	@FXML
	private VBox                                         phonebookSearchListPanel;
	@FXML
	private Label                                        corpDirNoResults;
	@FXML
	private Label                                        phonebookNoResults;
	@FXML
	private Label                                        corpDirNoCon;
	@FXML
	private Label                                        phonebookNoCon;
	@FXML
	private Label                                        corpDirNameLbl;
	@FXML
	private Label                                        corpDirSurnameLbl;
	@FXML
	private Label                                        corpDirDepartmentLbl;
	@FXML
	private Button                                       corpDirSearchButton;
	@FXML
	private Button                                       phonebookSearchButton;
        
        
        public void corpDirectorySearch()
        {
                corpDirNoResults.setVisible(false);
                corpDirNoResults.setManaged(false);
                
                List<AXLConnection.CUCMEndUser> users = searchCUCMEndUsers();
                if (users == null)
                {
                        return;
                }
                corpDirPanel.getChildren().clear();
                String searchingText = "   " + ApplicationContext.getResource().getString("searching") + ": " + "\"";
                boolean isFirst = true;
                if (!corpDirName.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += corpDirName.getText();
                }
                if (!corpDirSurname.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += corpDirSurname.getText();
                }
                if (!corpDirDepartment.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += corpDirDepartment.getText();
                }
                searchingText += "\"";
                corpDirSearchText.setText(searchingText);
                corpDirPanel.getChildren().add(corpDirSearchResults);
                addCorpDirResults(users);
        }
        
        public void corpDirectorySearchAgain()
        {
                corpDirPanel.getChildren().clear();
                corpDirPanel.getChildren().add(corpDirSearch);
        }
        
        public void phonebookSearchAgain()
        {
                phonebookPanel.getChildren().clear();
                phonebookPanel.getChildren().add(phonebookSearch);
        }
        
        public void phonebookSearch()
        {
                phonebookNoResults.setVisible(false);
                phonebookNoResults.setManaged(false);
                
                List<Contacts.Contact> users = searchPhonebookUsers();
                if (users == null)
                {
                        return;
                }
                phonebookPanel.getChildren().clear();
                String searchingText = "   " + ApplicationContext.getResource().getString("searching") + ": " + "\"";
                boolean isFirst = true;
                if (!phonebookName.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += phonebookName.getText();
                }
                if (!phonebookSurname.getText().isEmpty())
                {
                        if (isFirst)
                        {
                                isFirst = false;
                        }
                        else
                        {
                                searchingText += " ";
                        }
                        searchingText += phonebookSurname.getText();
                }
                searchingText += "\"";
                phonebookSearchText.setText(searchingText);
                phonebookPanel.getChildren().add(phonebookSearchResults);
                addPhoneBookResults(users);
        }
        
        public void initiatePhoneBooks()
        { 
                openCorpDirPanel();
                corpDirPanel.getChildren().clear();
                corpDirectorySearchAgain();
                phonebookSearchAgain();
                if (ApplicationContext.getAXLConnection() == null)
                {
                        corpDirNoCon.setVisible(true);
                        corpDirNameLbl.setVisible(false);
                        corpDirSurnameLbl.setVisible(false);
                        corpDirDepartmentLbl.setVisible(false);
                        corpDirName.setVisible(false);
                        corpDirSurname.setVisible(false);
                        corpDirDepartment.setVisible(false);
                        corpDirSearchButton.setVisible(false);

                        phonebookNoCon.setVisible(true);
                        phonebookName.setVisible(false);
                        phonebookSurname.setVisible(false);
                        phonebookSearchButton.setVisible(false);
                }
        }
        
        public List<AXLConnection.CUCMEndUser> searchCUCMEndUsers()
        {
                try
                {
                        if (corpDirName.getText().isEmpty() && corpDirSurname.getText().isEmpty() && corpDirDepartment.getText().isEmpty())
                        {
                                MiscMethods.showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("pleaseEnterASearchCriteria"));
                                return null;
                        }
                        
                        return ApplicationContext.getAXLConnection().getCUCMEndUsers(corpDirName.getText(), corpDirSurname.getText(), corpDirDepartment.getText(), -999);
                }
                catch (Exception e)
                {
                        ApplicationContext.getLogger().log("MainController", "List<AXLConnection.CUCMEndUser> searchCUCMEndUsers()", e.getMessage(), e);
                        MiscMethods.showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured"), e.getMessage());
                        return null;
                }
        }
        
        public List<Contacts.Contact> searchPhonebookUsers()
        {
                List<Contacts.Contact> result = new ArrayList<>();
                try
                {
                        if (phonebookName.getText().isEmpty() && phonebookSurname.getText().isEmpty())
                        {
                                MiscMethods.showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("searchCriteriasAreEmpty"), ApplicationContext.getResource().getString("pleaseEnterASearchCriteria"));
                                return null;
                        }
                        if (ApplicationContext.getPhoneBooks().getPhoneBooks() != null)
                        {
                                for (PhoneBooks.PhoneBook phoneBookObj : ApplicationContext.getPhoneBooks().getPhoneBooks())
                                {
                                        for (Contacts.Contact contact : phoneBookObj.getContacts().getContacts())
                                        {
                                                if (!phonebookName.getText().isEmpty())
                                                {
                                                        boolean nameMatch = contact.getFirstName().toLowerCase().contains(phonebookName.getText().toLowerCase());
                                                        if (!nameMatch)
                                                        {
                                                                continue;
                                                        }
                                                }
                                                if (!phonebookSurname.getText().isEmpty())
                                                {
                                                        boolean surnameMatch = contact.getLastName().toLowerCase().contains(phonebookSurname.getText().toLowerCase());
                                                        if (!surnameMatch)
                                                        {
                                                                continue;
                                                        }
                                                }
                                                result.add(contact);
                                        }
                                }
                        }
                        return result;
                }
                catch (Exception e)
                {
                        ApplicationContext.getLogger().log("MainController", "List<Contacts.Contact> searchPhonebookUsers()", e.getMessage(), e);
                        MiscMethods.showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("anErrorOccured"), ApplicationContext.getResource().getString("anErrorOccured"), e.getMessage());
                        return null;
                }
        }
        
        public void addCorpDirResults(List<AXLConnection.CUCMEndUser> users)
        {
                corpDirSearchListPanel.getChildren().clear();
		users.sort(new Comparator<AXLConnection.CUCMEndUser>()
		{
			@Override
			public int compare(AXLConnection.CUCMEndUser o1, AXLConnection.CUCMEndUser o2)
			{
				return o1.getLastName().toUpperCase().compareTo(o2.getLastName().toUpperCase());
			}
		});
                int count = 0;
                char lastFirstLetter = ' ';
                for (final AXLConnection.CUCMEndUser user : users)
                {
                        if (user.getExtension().equals(ApplicationContext.getUser().getExtension() + ""))
                        {
                                continue;
                        }
                        
                        VBox pane = new VBox();
                        pane.getStyleClass().add("corp-dir-search-result");
                        pane.setPrefWidth(-1);
                        
			TextFlow fullName = new TextFlow();
                        fullName.setPrefWidth(-1);
                        
                        Label name = new Label();
                        name.getStyleClass().addAll("fourteen-px", "roboto");
                        name.setText(user.getFirstName() + " ");
                        Label surName = new Label();
                        surName.getStyleClass().addAll("fourteen-px", "roboto-bold");
                        surName.setText(user.getLastName());
                        
                        fullName.getChildren().addAll(name, surName);
			VBox.setVgrow(fullName, Priority.NEVER);
			
                        Label number = new Label();
                        number.setPrefWidth(-1);
			number.getStyleClass().addAll("fourteen-px", "roboto");
			number.setText(user.getExtension());
			
                        Button callButton = new Button();
			callButton.getStyleClass().add("answer-button");
			callButton.setPrefHeight(22);
			callButton.setMaxHeight(22);
			callButton.setMinHeight(22);
			callButton.setPrefWidth(22);
			callButton.setMaxWidth(22);
			callButton.setMinWidth(22);
                        callButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					callController.makeCallFromMain(user.getExtension());
				} 
			});
			
                        Button addButton = new Button();
			addButton.getStyleClass().add("add-button");
			addButton.setPrefHeight(22);
			addButton.setMaxHeight(22);
			addButton.setMinHeight(22);
			addButton.setPrefWidth(22);
			addButton.setMaxWidth(22);
			addButton.setMinWidth(22);
                        addButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
                                        drawAddPhonePanel(0, PhoneOperations.Add, user.getFirstName(), user.getLastName(), user.getExtension(), false, false);
				} 
			});
			
                        Separator line = new Separator();
                        line.setStyle("-fx-background-color: #CCCBD0");
                        
			char firstLetter;
			if (user.getLastName().length() > 0)
			{
			        firstLetter = user.getLastName().charAt(0);
			}
			else
			{
                                firstLetter = ' ';
			}
			
                        if (Character.toUpperCase(lastFirstLetter) != Character.toUpperCase(firstLetter) || (firstLetter == ' ' && lastFirstLetter == ' '))
			{
				Label firstLetterLbl = new Label();
				firstLetterLbl.getStyleClass().addAll("searching-text", "avenir-roman", "roboto");
				firstLetterLbl.setText("   " + Character.toUpperCase(firstLetter) + "");
				
                                HBox header = new HBox(firstLetterLbl);
				header.setAlignment(Pos.CENTER_LEFT);
                                header.getStyleClass().addAll("searching-text");
				corpDirSearchListPanel.getChildren().add(header);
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
			VBox.setVgrow(addButton, Priority.NEVER);
                        
                        if (callController.getLocalPhonebook().uniqueCheck(user.getExtension()))
                        {
                                p.getChildren().addAll(number, spacer ,callButton);
                        }
                        else
                        {
                                p.getChildren().addAll(number, spacer ,callButton, addButton);
                        }
			
			pane.getChildren().addAll(fullName, p, line);
			corpDirSearchListPanel.getChildren().add(pane);
                        count++;
                }
                if (count == 0)
                {
                        corpDirNoResults.setVisible(true);
                        corpDirNoResults.setManaged(true);
                }
        }
        
        public void addPhoneBookResults(List<Contacts.Contact> users)
        {
                phonebookSearchListPanel.getChildren().clear();
		users.sort(new Comparator<Contacts.Contact>()
		{
			@Override
			public int compare(Contacts.Contact o1, Contacts.Contact o2)
			{
				return o1.getLastName().toUpperCase().compareTo(o2.getLastName().toUpperCase());
			}
		});
                int count = 0;
                char lastFirstLetter = ' ';
                for (final Contacts.Contact user : users)
                {
                        if (user.getPhoneNumber().equals(ApplicationContext.getUser().getExtension() + ""))
                        {
                                continue;
                        }
                        
                        VBox pane = new VBox();
                        pane.getStyleClass().add("corp-dir-search-result");
                        pane.setPrefWidth(-1);
                        
			TextFlow fullName = new TextFlow();
                        fullName.setPrefWidth(-1);
                        
                        Label name = new Label();
                        name.getStyleClass().addAll("fourteen-px", "roboto");
                        name.setText(user.getFirstName() + " ");
                        Label surName = new Label();
                        surName.getStyleClass().addAll("fourteen-px", "roboto-bold");
                        surName.setText(user.getLastName());
                        
                        fullName.getChildren().addAll(name, surName);
			VBox.setVgrow(fullName, Priority.NEVER);
			
                        Label number = new Label();
			number.getStyleClass().addAll("fourteen-px", "roboto");
			number.setText(user.getPhoneNumber());
			
                        Button callButton = new Button();
			callButton.getStyleClass().add("answer-button");
			callButton.setPrefHeight(22);
			callButton.setMaxHeight(22);
			callButton.setMinHeight(22);
			callButton.setPrefWidth(22);
			callButton.setMaxWidth(22);
			callButton.setMinWidth(22);
                        callButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					callController.makeCallFromMain(user.getPhoneNumber());
				} 
			});
			
                        Button addButton = new Button();
			addButton.getStyleClass().add("add-button");
			addButton.setPrefHeight(22);
			addButton.setMaxHeight(22);
			addButton.setMinHeight(22);
			addButton.setPrefWidth(22);
			addButton.setMaxWidth(22);
			addButton.setMinWidth(22);
                        addButton.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
                                        drawAddPhonePanel(0, PhoneOperations.Add, user.getFirstName(), user.getLastName(), user.getPhoneNumber(), false, true);
				} 
			});
			
                        Separator line = new Separator();
                        line.setStyle("-fx-background-color: #CCCBD0");
                        
			char firstLetter;
			if (user.getLastName().length() > 0)
			{
			        firstLetter = user.getLastName().charAt(0);
			}
			else
			{
                                firstLetter = ' ';
			}
			
                        if (Character.toUpperCase(lastFirstLetter) != Character.toUpperCase(firstLetter) || (firstLetter == ' ' && lastFirstLetter == ' '))
			{
				Label firstLetterLbl = new Label();
				firstLetterLbl.getStyleClass().addAll("searching-text", "avenir-roman", "roboto");
				firstLetterLbl.setText("   " + Character.toUpperCase(firstLetter) + "");
				
                                HBox header = new HBox(firstLetterLbl);
				header.setAlignment(Pos.CENTER_LEFT);
                                header.setPrefHeight(-1);
				header.setMinHeight(Region.USE_PREF_SIZE);
				header.setMaxHeight(Region.USE_PREF_SIZE);
                                header.getStyleClass().addAll("searching-text");
				phonebookSearchListPanel.getChildren().add(header);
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
			VBox.setVgrow(addButton, Priority.NEVER);
                        
                        if (callController.getLocalPhonebook().uniqueCheck(user.getPhoneNumber()))
                        {
                                p.getChildren().addAll(number, spacer ,callButton);
                        }
                        else
                        {
                                p.getChildren().addAll(number, spacer ,callButton, addButton);
                        }
			
			pane.getChildren().addAll(fullName, p, line);
			phonebookSearchListPanel.getChildren().add(pane);
                        count++;
                }
                if (count == 0)
                {
                        phonebookNoResults.setVisible(true);
                        phonebookNoResults.setManaged(true);
                }
        }
        
}
