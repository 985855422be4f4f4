/*
 * Backs a small window that sends one text message to one or more phone numbers. Pressing OK
 * checks the message and the semicolon-separated recipient field, builds a JSON body and posts it
 * to port 3000 on the host from the wallboard setting. Each step reports failure as a returned
 * string: a non-blank result is shown as a fading red error and keeps the window open, while null
 * closes it. setStage must be called before the buttons are used, because both handlers close that
 * stage.
 */
package com.alrotix.desktopagent.page.dialog;

import com.alrotix.agent.ui.component.LimitedTextArea;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.finesseclient.impl.RESTApi;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.json.JsonObject;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SmsController implements Initializable {

    private Stage stage;
    @FXML
    private Label lblReceipent;
    @FXML
    private TextField txtReceipents;
    @FXML
    private Label lblMessage;


    @FXML
    private LimitedTextArea txtMessage;
    @FXML
    private Label lblCharCount;
    @FXML
    private Button btnOk;
    @FXML
    private Button btnCancel;

    @FXML
    private TextFlow txtError;
    /**
     * setReceipentsList copies this list into the text field, but sending reads the field, so
     * edits the user makes there win.
     */
    private List<String> receipentsList;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The label shows the current length against the maximum and updates as the user types;
        // the maximum is read once here, so a later change to it is not reflected.
        lblCharCount.textProperty().bind(
                Bindings.format(
                        "%d\\%d",
                        Bindings.length(txtMessage.textProperty()),
                        txtMessage.getMaxLength()
                )
        );
        // Enter triggers OK and Escape triggers Cancel.
        btnOk.setDefaultButton(true);
        btnCancel.setCancelButton(true);

        btnOk.setOnAction(event -> {
            String result = sendSmsMessage();
            // Any non-blank text counts as an error message; null or an empty result means the
            // send succeeded.
            if(StringUtils.isNotEmpty(result) && StringUtils.isNotBlank(result)) {
                showError(result);
            }
            else {
                stage.close();
            }
        });
        btnCancel.setOnAction(event -> {stage.close();});



    }

    /*
        Request body:
        {"sms":
                {
                "text":"<message>",
                "recipients":[
                    {"phone":"<number>"}
                    ]
                }
        }
    */
    private String sendSmsMessage() {
        try {
            String message = txtMessage.getText();
            String recepients = txtReceipents.getText();
            if (StringUtils.isEmpty(message) || StringUtils.isBlank(message)) {
                return "Message is empty.";
            }
            if (StringUtils.isEmpty(recepients) || StringUtils.isBlank(recepients)) {
                return "Receipent is empty.";
            }
            // "555;777" gives two recipients; an empty entry between separators is sent as-is,
            // trailing separators are dropped by split, and ";;;" yields no entries and is
            // reported as empty.
            String[] rList = recepients.split(";");
            if(rList != null && rList.length != 0) {
                return sendSmsMessage(Arrays.asList(rList), message);
            }
            else {
                return "Receipent is empty.";
            }
        }
        catch (Exception ex) {
            ApplicationContext.getLogger().log("SmsController", "sendSmsMessage()", ex.getMessage(), ex);
            return ex.getMessage();
        }
    }

    public String sendSmsMessage(List<String> receipentList, String message) {
        String msg = null;
        try {
            // The endpoint is plain HTTP on fixed port 3000 of the configured host.
            String smsUri = "http://" + ApplicationContext.getSettings().getWallboard1() + ":3000/alerts/sendSms/";
            JSONObject sms = new JSONObject();
            sms.put("text", message);
            JSONArray recArray = new JSONArray();
            for (int i = 0; i < receipentList.size(); i++) {
                String pn = receipentList.get(i);
                JSONObject phonenumber = new JSONObject();
                phonenumber.put("phone", pn);
                recArray.put(i, phonenumber);
            }
            sms.put("recipients", recArray);

            JSONObject body = new JSONObject();
            body.put("sms", sms);

            RESTApi restApi = new RESTApi();
            // A missing response and any status other than 200 produce different messages; only a
            // 200 response body is parsed.
            Response response = restApi.postJsonObject(smsUri, body.toString());
            if (response == null) {
                return "Unable to send sms: No response returned from server.";
            } else if (response.getStatusInfo().getStatusCode() != 200) {
                return "Unable to send sms: Internal server error.";
            }
            JsonObject result = response.readEntity(JsonObject.class);
            // A missing status defaults to 0 and counts as failure; any non-zero status is
            // success. If "msg" is absent, getString throws and the catch returns that exception's
            // message instead.
            int status = result.getInt("status", 0);
            if (status != 0) {
                // Success
            }
            else {
                return "Unable to send sms:" + result.getString("msg");
            }
        }
        catch (Exception ex) {
            ApplicationContext.getLogger().log("SmsController", "sendSmsMessage(List<String> receipentList, String message)", ex.getMessage(), ex);
            return ex.getMessage();
        }
        // Still null here, which the OK handler reads as success.
        return msg;

    }

    /**
     * Replaces any previous error, fades it in over 1 second, then out over 3 seconds, and finally
     * hides it and drops it from layout so it takes no space.
     */
    private void showError(String message) {
        txtError.getChildren().clear();
        Text errorText = new Text(message);
        errorText.setFill(Color.RED);
        errorText.setFont(Font.font(null, FontWeight.BOLD, 12));
        txtError.getChildren().add(errorText);

        final FadeTransition transIn = new FadeTransition();
        transIn.setDuration(Duration.seconds(1));
        transIn.setNode(txtError);
        transIn.setFromValue(0);
        transIn.setToValue(1);

        final FadeTransition transOut = new FadeTransition();
        transOut.setDuration(Duration.seconds(3));
        transOut.setNode(txtError);
        transOut.setFromValue(1);
        transOut.setToValue(0);
        transOut.setOnFinished(event -> {
            txtError.setVisible(false);
            txtError.setManaged(false);
        });

        transIn.setOnFinished(event -> {
            txtError.setVisible(true);
            txtError.setManaged(true);
            transOut.play();
        });

        transIn.play();

    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public List<String> getReceipentsList() {
        return receipentsList;
    }

    public void setReceipentsList(List<String> receipentsList) {
        this.receipentsList = receipentsList;
        // Null and an empty list both clear the field; other lists are joined with ";", the same
        // separator sending splits on.
        if(this.receipentsList == null || this.receipentsList.isEmpty()) {
            txtReceipents.setText(null);
        }
        else {
            txtReceipents.setText(String.join(";", this.receipentsList));
        }
    }
}
