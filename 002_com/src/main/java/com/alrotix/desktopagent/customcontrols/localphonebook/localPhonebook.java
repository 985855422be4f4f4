/*
 * Keeps a per-agent local phonebook as a JavaFX panel, stored in a tab-separated file where each
 * row holds one JSON object per contact. The constructor loads the FXML layout, makes sure the
 * file exists, reads every row into phoneBooks and then builds the table. The add, edit and delete
 * actions (from the panel's buttons or the *FromMain methods) all change the in-memory list,
 * rewrite the whole file with writePhones and rebuild the view with drawPhoneBook. The editPhone
 * field carries the current selection between calls: a click on a table cell or setEditPhone sets
 * it, and edit or delete clears it. Clicking a row or its call button also pushes the number into
 * the shared searchText field.
 */
package com.alrotix.desktopagent.customcontrols.localphonebook;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.customcontrols.numbertextfield.NumberTextField;
import com.alrotix.desktopagent.model.LocalPhones;
import com.alrotix.desktopagent.page.call.CallController;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import javafx.scene.control.skin.TableHeaderRow;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.codehaus.jettison.json.JSONObject;

public class localPhonebook extends VBox {

    @FXML
    TextField editFirstName;
    @FXML
    TextField editLastName;
    @FXML
    TextField editDepartment;
    @FXML
    NumberTextField editExtension;
    @FXML
    TextField searchText;
    @FXML
    TableView<LocalPhones.LocalPhone> phoneBookTable;
    @FXML
    VBox phoneBookPane;
    @FXML
    HBox filterBox;
    @FXML
    Button btnAddButton;
    @FXML
    Button btnEditButton;
    @FXML
    Button btnDeleteButton;

    /**
     * Id for the next new entry. readPhones sets it to one more than the largest stored id, and
     * each add increments it after use.
     */
    private int lastId = 0;
    private LocalPhones phoneBooks;
    /**
     * Currently selected entry, or null when nothing is selected. Every edit, delete and clear
     * path resets it to null.
     */
    private LocalPhones.LocalPhone editPhone;
    /**
     * Replaced by a new TextField on every drawPhoneBook call, so any typed filter text is lost on
     * each redraw.
     */
    private TextField filterField;
    private CallController callController;
    private static final String PHONE_FILE_PATH = "localphones.csv";
    /**
     * Resolved once, when the class is initialised. Both writePhones and readPhones open the file
     * through this path.
     */
    private static final String PHONE_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(PHONE_FILE_PATH).toString();

    public localPhonebook(TextField searchText, CallController callController) {
        this.callController = callController;
        this.searchText = searchText;
        FXMLLoader loader = new FXMLLoader(ClassLoader.getSystemResource("com/alrotix/desktopagent/customcontrols/localphonebook/local-phonebook.fxml"));
        loader.setRoot(this);
        loader.setController(this);

        try {
            // An empty file is created when none exists, so readPhones finds a file to open and
            // reads zero rows on a first run.
            File dataFile = PlatformUtil.getFileOnDefaultDir(PHONE_FILE_PATH);
            if (!dataFile.exists()) {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            }
            loader.load();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("localPhonebook", "localPhonebook(TextField searchText, CallController callController)", e.getMessage(), e);
            throw new RuntimeException(e);
        }

        // A fresh table replaces whatever the loader injected. drawPhoneBook adds this instance to
        // phoneBookPane on every rebuild.
        phoneBookTable = new TableView<LocalPhones.LocalPhone>();
        phoneBooks = new LocalPhones();
        filterField = new TextField();
        // Order matters here: lastId and the list must be filled before the first draw, and
        // localization needs the FXML-injected controls.
        readPhones();
        drawPhoneBook();
        localization();
    }

    private void localization() {
        editFirstName.setPromptText(ApplicationContext.getResource().getString("firstName"));
        editLastName.setPromptText(ApplicationContext.getResource().getString("lastName"));
        editDepartment.setPromptText(ApplicationContext.getResource().getString("department"));
        editExtension.setPromptText(ApplicationContext.getResource().getString("extension"));
        btnAddButton.setText(ApplicationContext.getResource().getString("capitalAdd"));
        btnEditButton.setText(ApplicationContext.getResource().getString("capitalEdit"));
        btnDeleteButton.setText(ApplicationContext.getResource().getString("capitalDelete"));
    }

    @FXML
    public void addPhone() {
        // All four form fields are required. An empty error string means validation passed.
        String error = checkText(editFirstName.getText(), editLastName.getText(), editDepartment.getText(), editExtension.getText());
        if (!error.isEmpty()) {
            showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("validation"), ApplicationContext.getResource().getString("requiredValuesAreMissing"), error);
            return;
        }
        LocalPhones.LocalPhone phone = new LocalPhones.LocalPhone();
        // The id is taken before lastId is incremented. For example, with stored ids 0..4, lastId
        // is 5 and the new entry gets 5.
        phone.setId(lastId);
        // The entry is tagged with the logged-in agent. drawPhoneBook and the filter only show
        // rows whose agent matches the current login.
        phone.setAgent(ApplicationContext.getUser().getLoginId());
        phone.setFirstName(editFirstName.getText());
        phone.setLastName(editLastName.getText());
        phone.setDepartment(editDepartment.getText());
        phone.setExtension(editExtension.getText());

        phoneBooks.getList().add(phone);
        lastId++;
        // The whole list is rewritten to disk and then the table is rebuilt, so the new row
        // appears only after drawPhoneBook.
        writePhones();
        drawPhoneBook();
        editFirstName.clear();
        editLastName.clear();
        editDepartment.clear();
        editExtension.clear();
        editPhone = null;
    }

    /**
     * When checkValues is false, both the required-field check and the duplicate-number check are
     * skipped. Department is always stored as an empty string here. Returns false only when a
     * check fails, and shows a confirmation alert on success.
     */
    public Boolean addPhoneFromMain(String firstName, String lastName, String number, Boolean checkValues ) {
        if (checkValues) {
            String error = checkTextFromMain(firstName, lastName, number);
            if (!error.isEmpty()) {
                showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("validation"), ApplicationContext.getResource().getString("requiredValuesAreMissing"), error);
                return false;
            }
            // uniqueCheck returns true when the number is already present, so true means this
            // number is a duplicate.
            if (uniqueCheck(number)) {
                showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("validation"), ApplicationContext.getResource().getString("numberAlreadyExists"), String.format(ApplicationContext.getResource().getString("enteredNumberAlreadyExists"), number));
                return false;
            }
        }
        LocalPhones.LocalPhone phone = new LocalPhones.LocalPhone();
        phone.setId(lastId);
        phone.setAgent(ApplicationContext.getUser().getLoginId());
        phone.setFirstName(firstName);
        phone.setLastName(lastName);
        phone.setDepartment("");
        phone.setExtension(number);

        phoneBooks.getList().add(phone);
        lastId++;
        writePhones();
        drawPhoneBook();
        editFirstName.clear();
        editLastName.clear();
        editDepartment.clear();
        editExtension.clear();
        editPhone = null;
        showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("phoneAdded"), ApplicationContext.getResource().getString("phoneAddedtoLocalPhonebook"), String.format(ApplicationContext.getResource().getString("namePhoneAddedToLocalPhonebook"), firstName + " " + lastName));
        return true;
    }

    /**
     * Returns true as soon as any entry in the full list has exactly this extension, whichever
     * agent owns it. The comparison is case-sensitive and untrimmed.
     */
    public Boolean uniqueCheck(String extension) {
        Boolean exists = false;
        for (LocalPhones.LocalPhone localPhone : phoneBooks.getList()) {
            if (localPhone.getExtension().equals(extension)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @FXML
    public void editPhone() {
        // A selection must come from a table click or setEditPhone. Without one, an alert is shown
        // and nothing changes.
        if (editPhone == null) {
            showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("pleaseSelectPhoneNumber"), ApplicationContext.getResource().getString("noPhoneNumberSelected"), ApplicationContext.getResource().getString("selectNumberToBeEdited"));
            return;
        }
       String error = checkText(editFirstName.getText(), editLastName.getText(), editDepartment.getText(), editExtension.getText());
        if (!error.isEmpty()) {
           showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("validation"), ApplicationContext.getResource().getString("requiredValuesAreMissing"), error);
           return;
        }
            // The selected object is mutated in place. Because it is the same instance held in
            // phoneBooks' list, writePhones persists the change without any lookup.
            editPhone.setFirstName(editFirstName.getText());
            editPhone.setLastName(editLastName.getText());
            editPhone.setDepartment(editDepartment.getText());
            editPhone.setExtension(editExtension.getText());
            editFirstName.clear();
            editLastName.clear();
            editDepartment.clear();
            editExtension.clear();
            editPhone = null;
            writePhones();
            drawPhoneBook();
    }

    /**
     * Works on the entry chosen beforehand through setEditPhone or a table click. The checks run
     * only when checkValues is true.
     */
    public Boolean editPhoneFromMain(String firstName, String lastName, String number, Boolean checkValues) {
        if (checkValues) {
            if (editPhone == null) {
                showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("noPhoneNumberSelected"), ApplicationContext.getResource().getString("noPhoneNumberSelected"), ApplicationContext.getResource().getString("pleaseSelectPhoneNumberEdit"));
                return false;
            }
            String error = checkTextFromMain(firstName, lastName, number);
            if (!error.isEmpty()) {
                showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("validation"), ApplicationContext.getResource().getString("requiredValuesAreMissing"), error);
                return false;
            }
            // A duplicate is allowed when it is the entry's own current number. For example,
            // editing an entry holding "205" and passing "205" again passes, but passing another
            // entry's number is rejected.
            if (uniqueCheck(number) && !number.equals(editPhone.getExtension())) {
                showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("validation"), ApplicationContext.getResource().getString("numberAlreadyExists"), String.format(ApplicationContext.getResource().getString("enteredNumberAlreadyExists"), number));
                return false;
            }
        }
        editPhone.setFirstName(firstName);
        editPhone.setLastName(lastName);
        // As with addPhoneFromMain, this path always stores an empty department, overwriting any
        // value set through the panel.
        editPhone.setDepartment("");
        editPhone.setExtension(number);
        editFirstName.clear();
        editLastName.clear();
        editDepartment.clear();
        editExtension.clear();
        editPhone = null;
        writePhones();
        drawPhoneBook();
        showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("phoneEdited"), ApplicationContext.getResource().getString("phoneEditedLocalPhonebook"),String.format(ApplicationContext.getResource().getString("namePhoneEditedLocalPhonebook"), firstName + " " + lastName));
        return true;
    }


    @FXML
    public void deletePhone() {
        if (editPhone == null) {
            showAlert(Alert.AlertType.ERROR, ApplicationContext.getResource().getString("noPhoneNumberSelected"), ApplicationContext.getResource().getString("noPhoneNumberSelected"), ApplicationContext.getResource().getString("pleaseSelectPhoneNumberDelete"));
            return;
        }
        phoneBooks.getList().remove(editPhone);
        // The alert is built before editPhone is nulled below, because its message reads the
        // deleted entry's names. Alert.show does not block, so the clearing and saving continue at
        // once.
        showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("phoneDeleted"), ApplicationContext.getResource().getString("phoneDeletedLocalPhonebook"), String.format(ApplicationContext.getResource().getString("namePhoneDeletedLocalPhonebook"), editPhone.getFirstName() + " " + editPhone.getLastName()));
        editFirstName.clear();
        editLastName.clear();
        editDepartment.clear();
        editExtension.clear();
        editPhone = null;
        writePhones();
        drawPhoneBook();
    }

    /**
     * deletePhone reports a missing selection through its own alert. The value returned here is
     * true in both cases.
     */
    public Boolean deletePhoneFromMain() {
        deletePhone();
        return true;
    }

    /**
     * Collects one localized message per missing field, each followed by a newline, into a single
     * string. A null counts the same as empty. For example, a blank first name and department
     * produce two lines; all fields filled produce "".
     */
    public String checkText(String firstName, String lastName, String department, String extension) {
        String error = "";

        if (firstName == null || firstName.isEmpty()) {
            error += ApplicationContext.getResource().getString("firstNameNoValue") + " \n";
        }
        if (lastName == null || lastName.isEmpty()) {
            error += ApplicationContext.getResource().getString("lastNameNoValue") + " \n";
        }
        if (department == null || department.isEmpty()) {
            error += ApplicationContext.getResource().getString("departmentNoValue") + " \n";
        }
        if (extension == null || extension.isEmpty()) {
            error += ApplicationContext.getResource().getString("extensionNoValue") + " \n";
        }

        return error;
    }

    /**
     * Same rule as checkText but without the department field, matching the *FromMain methods,
     * which store no department.
     */
    public String checkTextFromMain(String firstName, String lastName, String number) {
        String error = "";

        if (firstName == null || firstName.isEmpty()) {
            error += ApplicationContext.getResource().getString("firstNameNoValue") + " \n";
        }
        if (lastName == null || lastName.isEmpty()) {
            error += ApplicationContext.getResource().getString("lastNameNoValue") + " \n";
        }
        if (number == null || number.isEmpty()) {
            error += ApplicationContext.getResource().getString("numberNoValue") + " \n";
        }
        return error;
    }


    public void writePhones() {
        try {
            // The file is truncated and rewritten from the full list, including other agents'
            // entries. Each entry becomes a one-field row, with tab as the separator.
            CSVWriter writer = new CSVWriter(new FileWriter(PHONE_FILE_PATH_URL), '\t');
            for (String entry : phoneBooks.getStringList()) {
                String[] entryArr = new String[1];
                entryArr[0] = entry;
                writer.writeNext(entryArr);
            }
            // If writing throws before this line, the error is logged and printed, and the writer
            // is left open.
            writer.close();
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("localPhonebook", "writePhones()", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public void readPhones() {
        try {
            // Each row's first field must parse as a JSON object with id, agent, firstName,
            // lastName, department and extension. Entries are appended to whatever phoneBooks
            // already holds.
            CSVReader reader = new CSVReader(new FileReader(PHONE_FILE_PATH_URL), '\t');
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                JSONObject jsonObj = new JSONObject(nextLine[0]);
                LocalPhones.LocalPhone phone = new LocalPhones.LocalPhone();
                // Tracks the largest stored id. For example, ids 0, 3 and 5 leave lastId at 5, and
                // the increment after the loop makes it 6. An empty file leaves it at 0 and then
                // 1.
                lastId = Math.max(lastId, jsonObj.getInt("id"));
                phone.setId(jsonObj.getInt("id"));
                phone.setAgent(jsonObj.getString("agent"));
                phone.setFirstName(jsonObj.getString("firstName"));
                phone.setLastName(jsonObj.getString("lastName"));
                phone.setDepartment(jsonObj.getString("department"));
                phone.setExtension(jsonObj.getString("extension"));
                phoneBooks.getList().add(phone);
            }
            lastId++;
        }
        catch (Exception e) {
            ApplicationContext.getLogger().log("localPhonebook", "readPhones()", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the view from scratch each time: clears the columns and the pane, re-selects rows,
     * recreates the columns and filter field, and re-adds everything to phoneBookPane.
     */
    public void drawPhoneBook() {

        // The columns are cleared so repeated calls do not stack duplicate columns onto the same
        // table.
        phoneBookTable.getColumns().clear();
        phoneBookPane.getChildren().clear();


        //create data
        ObservableList<LocalPhones.LocalPhone> data = FXCollections.observableArrayList();
        for (LocalPhones.LocalPhone phone : phoneBooks.getList()) {
            // Keeps only the current agent's entries and hides the one whose number equals the
            // agent's own extension, converted to a string. For example, an agent on extension 101
            // never sees an entry holding "101".
            if (phone.getAgent().equals(ApplicationContext.getUser().getLoginId()) && !phone.getExtension().equals(ApplicationContext.getUser().getExtension() + "")) {
                data.add(phone);
            }
        }

        //info columns (first name, last name and number)
        Callback<TableColumn, TableCell> callback = new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn param) {
                final TableCell cell = new TableCell<LocalPhones.LocalPhone, String>(){
                    @Override
                    public void updateItem(final String item, final boolean empty) {
                        super.updateItem(item, empty);
                        setText(empty ? null : getString());
                        setGraphic(null);
                    }
                    private String getString() {
                        return getItem() == null ? "" : getItem().toString();
                    }
                };
                // An event filter rather than a handler, so it runs before the cell's own click
                // handling. Clicks on empty rows below the data are ignored.
                cell.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        if (!((TableCell) event.getSource()).isEmpty() ) {
                            // The cell index points into the table's current items, which is the
                            // filtered list. So a click picks the entry as displayed, even while a
                            // filter is active.
                            LocalPhones.LocalPhone phone = phoneBookTable.getItems().get(((TableCell) event.getSource()).getIndex());
                            localPhonebook.this.editPhone = phone;
                            editFirstName.setText(editPhone.getFirstName());
                            editLastName.setText(editPhone.getLastName());
                            editDepartment.setText(editPhone.getDepartment());
                            editExtension.setText(editPhone.getExtension());
                            // The selected number is also copied into the shared searchText field
                            // passed into the constructor.
                            searchText.setText(phone.getExtension());
                        }
                    }
                });
                return cell;
            }
        };

        TableColumn firstNameCol = new TableColumn(ApplicationContext.getResource().getString("firstName"));
        firstNameCol.setCellValueFactory(new PropertyValueFactory("firstName"));
        firstNameCol.setCellFactory(callback);

        TableColumn lastNameCol = new TableColumn(ApplicationContext.getResource().getString("lastName"));
        lastNameCol.setCellValueFactory(new PropertyValueFactory("lastName"));
        lastNameCol.setCellFactory(callback);

        TableColumn extensionCol = new TableColumn(ApplicationContext.getResource().getString("number"));
        extensionCol.setCellValueFactory(new PropertyValueFactory("extension"));
        extensionCol.setCellFactory(callback);

        //call column
        TableColumn callCol = new TableColumn("");
        // The call column shows no value of its own. Its cells render a button for every non-empty
        // row.
        callCol.setCellValueFactory(new PropertyValueFactory("DUMMY"));
        Callback<TableColumn<LocalPhones.LocalPhone, String>, TableCell<LocalPhones.LocalPhone, String>> cellFactory
                = new Callback<TableColumn<LocalPhones.LocalPhone, String>, TableCell<LocalPhones.LocalPhone, String>>() {
            @Override
            public TableCell call(final TableColumn<LocalPhones.LocalPhone, String> param) {
                final TableCell<LocalPhones.LocalPhone, String> cell = new TableCell<LocalPhones.LocalPhone, String>() {

                    final Button btn = new Button();


                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            // Size is fixed at 22 by 22 through pref, min and max so the
                            // constrained resize policy cannot stretch the button.
                            btn.getStyleClass().add("answer-button");
                            btn.setPrefHeight(22);
                            btn.setMaxHeight(22);
                            btn.setMinHeight(22);
                            btn.setPrefWidth(22);
                            btn.setMaxWidth(22);
                            btn.setMinWidth(22);
                            btn.setOnAction(event -> {
                                // The row index is read when the button is pressed, not when the
                                // cell is built, so a reused cell always acts on its current row.
                                LocalPhones.LocalPhone contact = getTableView().getItems().get(getIndex());
                                // The number is placed in searchText before startCall is invoked.
                                searchText.setText(contact.getExtension());
                                callController.startCall();
                            });
                            setGraphic(btn);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };

        callCol.setCellFactory(cellFactory);
        // Pinning pref, min and max width to 50 keeps this column out of the space that the
        // constrained resize policy shares among columns.
        callCol.setPrefWidth(50);
        callCol.setMaxWidth(50);
        callCol.setMinWidth(50);



        phoneBookTable.getColumns().addAll(firstNameCol, lastNameCol, extensionCol, callCol);
        // Last name is set as the initial sort column.
        phoneBookTable.getSortOrder().addAll(lastNameCol);


        // Starts with a predicate that keeps every row. The listener below replaces the predicate
        // whenever the filter text changes.
        FilteredList<LocalPhones.LocalPhone> filteredData = new FilteredList<LocalPhones.LocalPhone>(data, p -> true);

        filterField = new TextField();
        filterField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Matches case-insensitively as a substring against first name, last name,
                // department and number. Department is searched even though it has no column. For
                // example, typing "SAL" becomes "sal" and matches a department "Sales". Rows of
                // other agents are always rejected, and an empty filter keeps all of this agent's
                // rows.
                filteredData.setPredicate(localPhone -> {
                    if (localPhone.getAgent().equals(ApplicationContext.getUser().getLoginId())) {
                        if (newValue == null || newValue.isEmpty()) {
                            return true;
                        }

                        String lowerCaseFilter = newValue.toLowerCase();

                        if (localPhone.getFirstName().toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        } else if (localPhone.getLastName().toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        } else if (localPhone.getDepartment().toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        } else if (localPhone.getExtension().toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                });
            }
        });

        phoneBookTable.setItems(filteredData);
        phoneBookTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // keep the columns from being reordered by dragging the header
        phoneBookTable.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            // The header row exists only once a skin has been created, so it is looked up inside
            // the skin listener rather than right after creating the table.
            TableHeaderRow header = (TableHeaderRow) phoneBookTable.lookup("TableHeaderRow");
            header.reorderingProperty().addListener((reorderObs, oldVal, newVal) -> header.setReordering(false));
        });

        // An empty label replaces the table's default placeholder text when no rows are visible.
        phoneBookTable.setPlaceholder(new Label(""));
        filterField.setPromptText(ApplicationContext.getResource().getString("search"));

        filterField.getStyleClass().add("search-text-phone-books");
        filterField.setPrefHeight(36);
        filterField.setMinHeight(36);
        filterField.setMaxHeight(36);
        filterField.setPrefWidth(600);
        filterField.setMinWidth(600);
        filterField.setMaxWidth(600);

        // Lets the table take all spare vertical space in phoneBookPane, below the fixed-height
        // spacer and filter field.
        VBox.setVgrow(phoneBookTable, Priority.ALWAYS);


        HBox topPadding = new HBox();
        topPadding.setPrefHeight(10);
        topPadding.setMinHeight(10);
        topPadding.setMaxHeight(10);
        topPadding.setPrefWidth(10);
        topPadding.setMinWidth(10);
        topPadding.setMaxWidth(10);

        phoneBookPane.getChildren().addAll(topPadding, filterField, phoneBookTable);
    }

    /**
     * Resets the form, the shared searchText field and the selection, then redraws, which also
     * discards any filter text.
     */
    public void clear() {
        editFirstName.clear();
        editLastName.clear();
        editDepartment.clear();
        editExtension.clear();
        searchText.clear();
        editPhone = null;
        drawPhoneBook();
    }

    /**
     * Uses Alert.show rather than showAndWait, so callers go on straight away without waiting for
     * the user to close the dialog.
     */
    public void showAlert(Alert.AlertType alertType, String title, String header, String content) {
        Alert alert = new Alert(alertType);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.show();
    }

    public LocalPhones getPhoneBooks() {
        return phoneBooks;
    }

    /**
     * Selects the first entry with this id, searching all entries regardless of agent. Returns
     * false and leaves any previous selection untouched when no id matches.
     */
    public Boolean setEditPhone(int id) {
        Boolean found = false;
        for (LocalPhones.LocalPhone localPhone : phoneBooks.getList()) {
            if (localPhone.getId() == id) {
                editPhone = localPhone;
                found = true;
                break;
            }
        }
        return found;
    }

    public TableView<LocalPhones.LocalPhone> getPhoneBookTable() {
        return phoneBookTable;
    }
}
