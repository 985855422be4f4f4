package com.alrotix.desktopagent.page.web;

import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

/** a pane showing the page at a URL **/
public class Browser extends StackPane {

    public Browser(String url) {
        getStyleClass().add("browser");
        WebView webView = new WebView();
        webView.getEngine().load(url);
        getChildren().add(webView);
    }
}
