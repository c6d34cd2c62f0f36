package mco.ocre.gui;

import javafx.beans.property.SimpleFloatProperty;

/**
 * Source de calibration : un mod&egrave;le de coordonn&eacute;es et les propri&eacute;t&eacute;s des trois plans de couleur.
 *
 */
public interface CalibrationSource {

    /**
     * @return le mod&egrave;le de coordonn&eacute;es
     * @see #setBounds(double, double, double, double, double, double)
     */
    public Transform getModel();

    /**
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param refWidth
     * @param refHeight
     */
    public void setBounds(double x1, double y1, double x2, double y2, double refWidth, double refHeight);

    /**
     * @return la propri&eacute;t&eacute; du plan bleu
     */
    public SimpleFloatProperty getBlueProperty();

    /**
     * @return la propri&eacute;t&eacute; du plan vert
     */
    public SimpleFloatProperty getGreenProperty();

    /**
     * @return la propri&eacute;t&eacute; du plan rouge
     */
    public SimpleFloatProperty getRedProperty();
}
