/*
 * Opens a browser window with at most one tab, showing the CIM login page of the first configured
 * server that answers an HTTP probe with status 200. The constructor tries server 1 and falls back
 * to server 2 only if server 1 is blank or its probe fails. isCIMAvailable records whether a tab
 * was added. show selects a tab by its text and displays the stage. Both URIs are static, so they
 * are built from the settings once, when the class is initialized.
 */
package com.alrotix.desktopagent.page.web;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.BrowserTabs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class WebController {

    private static final Logger LOGGER = Logger.getLogger(WebController.class);

    private Scene scene;
    private Stage stage;
    private Boolean isCIMAvailable;

    TabPane pane = new TabPane();
    /**
     * Because these are static final, a server setting changed after class initialization is not
     * picked up here, although the blank checks in the constructor read the settings again.
     */
    private static final String CIM1_URI = "http://"+ ApplicationContext.getSettings().getCimServer1()+"/system/web/view/platform/common/login/top.jsp?partitionId=1";
    private static final String CIM2_URI = "http://"+ ApplicationContext.getSettings().getCimServer2()+"/system/web/view/platform/common/login/top.jsp?partitionId=1";

    public WebController()
    {
        isCIMAvailable = false;
        stage = new Stage();
        pane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

        // Short-circuit evaluation skips the network probe for a blank setting. The probe connects
        // synchronously, so construction waits on it.
        if(!ApplicationContext.getSettings().getCimServer1().equals("") && testURL(CIM1_URI))
        {
            Tab tab1 = new Tab();
            tab1.setText(BrowserTabs.CIM.toString());
            tab1.setContent(new Browser(CIM1_URI));
            pane.getTabs().add(tab1);
            isCIMAvailable = true;
        }
        else if(!ApplicationContext.getSettings().getCimServer2().equals("") && testURL(CIM2_URI))
        {
            Tab tab1 = new Tab();
            tab1.setText(BrowserTabs.CIM.toString());
            tab1.setContent(new Browser(CIM2_URI));
            pane.getTabs().add(tab1);
            isCIMAvailable = true;
        }

        // The scene is built even when neither server passed the probe, so the window then shows
        // an empty tab pane.
        scene = new Scene(pane, 750, 500, Color.web("#666970"));
        stage.setScene(scene);

        scene.getStylesheets().add(getClass().getResource("browser-toolbar.css").toExternalForm());

    }

    public void show(String tabName)
    {
        // The loop selects every match, so with duplicate tab names the last one stays selected.
        // An unknown name leaves the selection unchanged, but the stage is still shown.
        for (Tab tab : pane.getTabs())
        {
            if(tab.getText().equals(tabName))
                pane.getSelectionModel().select(tab);
        }
        stage.show();
    }

    public Boolean getIsCIMAvailable(){return isCIMAvailable;}

    /**
     * Returns true only for response code 200. Any other status, such as 404 or 500, falls through
     * to false, and an IOException is logged and also gives false.
     */
    public Boolean testURL(String strUrl)
    {
        try
        {
            URL url = new URL(strUrl);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.connect();
            if (urlConn.getResponseCode() == 200) {
                return true;
            }
        }catch(IOException e)
        {
            ApplicationContext.getLogger().log("WebController", "testURL(String strUrl)", e.getMessage(),e);
            return false;
        }
        return false;
    }



}
