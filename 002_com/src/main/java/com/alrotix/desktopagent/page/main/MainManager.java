/*
 * Builds the main window from main-page.fxml, places it at the right edge of the screen and keeps
 * it reachable from the system tray, so the JavaFX stage can be hidden, restored or raised by tray
 * clicks, tray balloons and incoming-call checks. The constructor loads the scene and wires the
 * controller to this manager. Then open attaches the scene to a stage and creates the tray icon.
 * Every show and hide method reads the stage field set in open, so they must run after it. Logout
 * calls pass straight to the application manager, and close removes the tray icon on a background
 * thread.
 */
package com.alrotix.desktopagent.page.main;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ApplicationManager;
import com.alrotix.desktopagent.model.DialogState;
import com.alrotix.desktopagent.model.ReasonCodes;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

public class MainManager {

    private ApplicationManager applicationManager;
    private MainController mainController;
    /**
     * Set by open; hide, show, isVisiable and every show variant dereference it, so they must only
     * be called after open.
     */
    private Stage stage;
    private Scene mainScene;
    /**
     * Stays null when the tray is unsupported or the icon image cannot be read, which
     * showTrayMessage checks before use.
     */
    private TrayIcon trayIcon;

    public MainManager(ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;

        // Resolved relative to this class's package, so the FXML must sit beside MainManager on
        // the classpath.
        URL fxmlFile = getClass().getResource("main-page.fxml");
        // A missing resource is logged and rethrown, so construction never yields a manager
        // without a scene.
        if (fxmlFile == null) {
            RuntimeException e = new RuntimeException(ApplicationContext.getResource().getString("errorLoadingFile") + " login-page.fxml");
            ApplicationContext.getLogger().log("MainManager", "MainManager(ApplicationManager applicationManager)", e.getMessage(), e);
            throw e;
        }

        try {
            FXMLLoader loader = new FXMLLoader(fxmlFile);
            Pane mainPane = (Pane) loader.load();
            mainScene = new Scene(mainPane);
            // The controller gets its back-reference before any dialog work is queued, so that
            // work can call into this manager.
            mainController = (MainController) loader.getController();
            mainController.setMainManager(this);
            // Dialog fetching is posted to the FX thread's queue, so it runs after the constructor
            // has returned rather than inside it.
            Platform.runLater(
                    new Runnable() {
                        public void run() {
                            mainController.getDialogs();
                        }
                    }
            );

        } catch (IOException e) {
            // Load failures are logged here and then rethrown unchecked, so callers of the
            // constructor need no checked-exception handling.
            ApplicationContext.getLogger().log("MainManager", "MainManager(ApplicationManager applicationManager)", e.getMessage(), e);
            throw new RuntimeException(ApplicationContext.getResource().getString("errorLoadingFile") + " main-page.fxml", e);
        }
    }

    public void open(Stage stage) {
        // The tray icon and close handler are built from the parameter before the field is
        // assigned; createTrayIcon uses only its own argument.
        createTrayIcon(stage);
        this.stage = stage;

        // Adds the default window icon only when the caller has not already set one.
        if (stage.getIcons().size() < 1) {
            stage.getIcons().add(new Image("view/images/logo_256-0.png"));
        }

        stage.setTitle(ApplicationContext.getResource().getString("alrotixAgent"));
        stage.setScene(mainScene);
        stage.setResizable(true);
        Rectangle2D primaryScreenBounds = ApplicationContext.getScreenHelper().getScreenRectangle2D();
        // Example: a screen starting at x 0 and 1920 wide gives x 1545, flush with the right edge,
        // because the width is pinned to 375 below.
        stage.setX(primaryScreenBounds.getMinX() + primaryScreenBounds.getWidth() - 375);
        stage.setY(10);
        stage.setWidth(375);
        // Equal min and max pin the width at 375, while the height starts at 720 and may only
        // grow.
        stage.setMinWidth(375);
        stage.setMaxWidth(375);
        stage.setHeight(720);
        stage.setMinHeight(720);
        stage.setMaxHeight(Double.MAX_VALUE);
    }

    public void logout(ReasonCodes.ReasonCode reasonCode) {
        applicationManager.logout(reasonCode);
    }

    public void logoutWithoutReason(Boolean isConnected) {
        applicationManager.logoutWithoutReason(isConnected);
    }

    /**
     * Removal runs on a new thread so the caller does not wait on the tray; the stage itself is
     * left as is.
     */
    public void close() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (SystemTray.isSupported()) {
                    SystemTray.getSystemTray().remove(trayIcon);
                }
            }
        });
        t.start();
    }

    public void hide() {
        stage.hide();
    }

    public void show() {
        stage.show();
    }

    /**
     * Reports the stage's showing state only, not whether it is iconified or focused.
     */
    public boolean isVisiable() {
        return stage.isShowing();
    }

    public void createTrayIcon(final Stage stage) {
        // Turns off JavaFX's exit when the last window closes, so hiding the stage leaves the
        // application running; this is set even when no tray exists.
        Platform.setImplicitExit(false);
        if (SystemTray.isSupported()) {
            // get the SystemTray instance
            SystemTray systemTray = SystemTray.getSystemTray();
            // load an image
            BufferedImage image = null;
            try {
                // A failure reading the image ends setup here, before the close handler is
                // installed, so the close request keeps JavaFX's default handling.
                image = ImageIO.read(this.getClass().getClassLoader().getResource("view/images/logo_256-5.png"));
            } catch (Exception e) {
                ApplicationContext.getLogger().log("MainManager", "createTrayIcon(final Stage stage)", e.getMessage(), e);
                return;
            }
            // closing the window only saves its position and hides it to the tray
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    ApplicationContext.getInstance().getScreenHelper().saveScreenFromStage(stage);
                    stage.hide();
                }
            });
            // create a action listener to listen for default action executed on the tray icon
            ActionListener forceQuitListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Platform.exit();
                    System.exit(0);
                }
            };

            ActionListener showMainListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showMainScreen();
                }
            };


            // Create a popup menu components 
            PopupMenu popupMenu = new PopupMenu();

            //ShowMain
            MenuItem showMainItem = new MenuItem(ApplicationContext.getResource().getString("showMainWindow"));
            showMainItem.addActionListener(showMainListener);
            popupMenu.add(showMainItem);

            //Quit
            MenuItem forceQuitItem = new MenuItem(ApplicationContext.getResource().getString("forceQuit"));
            forceQuitItem.addActionListener(forceQuitListener);
            popupMenu.add(forceQuitItem);

            //create trayIcon
            trayIcon = new TrayIcon(image, ApplicationContext.getResource().getString("alrotixAgent"), popupMenu);
            // The icon's default action also force-quits, until showTrayMessage replaces all its
            // action listeners.
            trayIcon.addActionListener(forceQuitListener);

            trayIcon.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    // Only a primary-button click restores the window; other buttons do nothing in
                    // this listener.
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        showMainScreen();
                    }
                }
            });

            try {
                // A failed add is only logged, and trayIcon stays assigned even though it is not
                // in the tray.
                systemTray.add(trayIcon);
            } catch (Exception e) {
                ApplicationContext.getLogger().log("MainManager", "createTrayIcon(final Stage stage)", e.getMessage(), e);
            }
        }
    }

    public void showTrayMessage(String title, String message, TrayIcon.MessageType type,
            Boolean onlyWhenIconified, Boolean showWhenMinimised, Boolean showCallScreen) {
        // no tray icon where the system has no tray
        if (trayIcon == null) {
            return;
        }
        //Remove actionListener
        for (ActionListener listener : trayIcon.getActionListeners()) {
            trayIcon.removeActionListener(listener);
        }
        //add actionListener
        if (showCallScreen) {
            trayIcon.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // AWT delivers the action on its own thread, so the call stage and main stage
                    // work is posted to the FX thread.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mainController.getCallManager().showCallStageFromBaloon();
                            stage.setIconified(false);
                            stage.show();
                        }
                    });
                }
            });
        }

        // Parsed as (stage hidden and onlyWhenIconified) or not onlyWhenIconified: with
        // onlyWhenIconified false the balloon always shows, with true only while the stage is not
        // showing.
        if (!stage.isShowing() && onlyWhenIconified || !onlyWhenIconified) {
            trayIcon.displayMessage(title, message, type);
        }
        // A second, independent condition: an iconified stage shows the balloon whenever
        // showWhenMinimised is true.
        if (showWhenMinimised && stage.isIconified()) {
            trayIcon.displayMessage(title, message, type);

        }

    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Restores and focuses the window, then moves it 5 pixels from the right and top edges using
     * its current width; the work is posted to the FX thread so AWT tray callbacks can call this.
     */
    public void showMainScreen() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (stage.iconifiedProperty().getValue()) {
                    stage.setIconified(false);
                }
                stage.requestFocus();
                stage.toFront();
                Rectangle2D primaryScreenBounds = ApplicationContext.getScreenHelper().getScreenRectangle2D();
                stage.setX(primaryScreenBounds.getMinX() + primaryScreenBounds.getWidth() - stage.getWidth() - 5);
                stage.setY(5);
                stage.show();
                stage.sizeToScene();
            }
        });
    }

    /**
     * Same steps as showMainScreen, but always-on-top is set around the raise and cleared after,
     * so the window comes forward without staying above others.
     */
    public void forceShowMainScreen() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (stage.iconifiedProperty().getValue()) {
                    stage.setIconified(false);
                }
                stage.setAlwaysOnTop(true);
                stage.requestFocus();
                stage.toFront();
                Rectangle2D primaryScreenBounds = ApplicationContext.getScreenHelper().getScreenRectangle2D();
                stage.setX(primaryScreenBounds.getMinX() + primaryScreenBounds.getWidth() - stage.getWidth() - 5);
                stage.setY(5);
                stage.show();
                stage.sizeToScene();
                stage.setAlwaysOnTop(false);
            }
        });
    }

    public void forceShow() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Raises the window only when the list holds exactly one dialog, it is ALERTING,
                // and its from address is not the agent's own extension; any other dialog list
                // leaves the stage unchanged.
                if (mainController.getCallManager().getCallController().getDialogList().size() == 1
                        && mainController.getCallManager().getCallController().getDialogList().get(0).getDialog().getState().equals(DialogState.ALERTING)
                        && !mainController.getCallManager().getCallController().getDialogList().get(0).getDialog().getFromAddress().equals(ApplicationContext.getUser().getExtension())) {
                    stage.setIconified(false);
                    stage.setAlwaysOnTop(true);
                    stage.requestFocus();
                    stage.toFront();
                    stage.show();
                    stage.sizeToScene();
                    stage.setAlwaysOnTop(false);
                }
            }
        });
    }

    public void silentShow() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Same dialog test as forceShow, plus the stage must be showing and not iconified,
                // so a hidden or minimised window stays put and only a visible one is brought to
                // front.
                if (mainController.getCallManager().getCallController().getDialogList().size() == 1
                        && mainController.getCallManager().getCallController().getDialogList().get(0).getDialog().getState().equals(DialogState.ALERTING)
                        && !mainController.getCallManager().getCallController().getDialogList().get(0).getDialog().getFromAddress().equals(ApplicationContext.getUser().getExtension())
                        && !stage.iconifiedProperty().getValue() && stage.isShowing()) {
                    stage.setIconified(false);
                    stage.setAlwaysOnTop(true);
                    stage.requestFocus();
                    stage.toFront();
                    stage.show();
                    stage.sizeToScene();
                    stage.setAlwaysOnTop(false);
                }

            }
        });
    }
}
