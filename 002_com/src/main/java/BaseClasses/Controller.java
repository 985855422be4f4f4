/*
 * Base for page controllers; init stores the app and the owning manager first, because the
 * localization and model-binding hooks, run after it in that order, read those fields.
 */
package BaseClasses;

import Interfaces.IController;

import MelmeVel.MelmeVel_2;

public abstract class Controller implements IController {

    protected Manager manager;
    protected MelmeVel_2 application;

    protected abstract void localization();
    protected abstract void modelBind();

    @Override
    public void init(MelmeVel_2 app, Manager manager) {
        this.manager = manager;
        application = app;
        localization();
        modelBind();
    }

}
