package mco.ocre.gui;

import java.text.DecimalFormat;

import app.tiff.PlaneColor;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

/**
 * Panneau de mesures associ&eacute; &agrave; un plan de couleur.
 * 
 * L'objet d&eacute;rive de la classe {@code javafx.scene.layout.GridPane}, i.e elle dispose les composants en lignes et en colonnes.
 * 
 *
 */
public final class MeasurePane extends GridPane {

	/**
	 * Format utilis&eacute; pour l'affichage des mesures et des param&egrave;tres
	 */
	final DecimalFormat longFormat = new DecimalFormat("0.0000");
	/**
	 * Format utilis&eacute; pour l'affichage de la nuance Romagn&eacute;si
	 */
	final DecimalFormat shortFormat = new DecimalFormat("0.0");
	/**
	 * Le plan de couleur associ&eacute; &agrave; cette instance du composant (i.e ROUGE, VERT ou BLEU)
	 */
	final PlaneColor plane;
	/**
	 * La propri&eacute;t&eacute; contenant le plan de couleur actuellement s&eacute;lectionn&eacute;
	 */
	final SimpleObjectProperty planeProperty;
	/**
	 * La propri&eacute;t&eacute; englobant la valeur calcul&eacute;e Z = 2xS/(B1 + B2)
	 */
	final SimpleFloatProperty zValue = new SimpleFloatProperty();
	/**
	 * La propri&eacute;t&eacute; englobant la valeur calcul&eacute;e U = Z/Zref
	 * 
	 * @see RatioBinding
	 */
	final SimpleFloatProperty ratio = new SimpleFloatProperty();
	/**
	 * La cha&icirc;ne de caract&egrave;res qui sera affich&eacute;e par ce composant pour indiquer la nuance Romagn&eacute;si de la spor&eacute;e.
	 * D&eacute;pend &eacute;galement de la propri&eacute;t&eacute; {@link #planeProperty}.
	 * Voir la classe {@link GradeBinding} pour comprendre quoi afficher en fonction de l'attribut plan de couleur et de {@link #planeProperty}.
	 */
	private final SimpleStringProperty grade = new SimpleStringProperty();
	/**
	 * Repr&eacute;sente la valeur de Zref format&eacute;e dans un {@code String}.
	 */
	private final SimpleStringProperty referenceText = new SimpleStringProperty();
	/**
	 * Repr&eacute;sente la valeur de U format&eacute;e dans un {@code String}.
	 */
	private final SimpleStringProperty uText = new SimpleStringProperty();

	
	/**
	 * La valeur {@code Zref}
	 */
	final SimpleFloatProperty referenceValue;
	/**
	 * la moyenne globale du Bristol 1
	 */
	final SimpleFloatProperty bristol1;
	/**
	 * la moyenne globale du Bristol 2
	 */
	final SimpleFloatProperty bristol2;
	/**
	 * la moyenne globale de la spor&eacute;e
	 */
	final SimpleFloatProperty spore;

	/**
	 * Le seul getter de l'objet, il retourne la valeur courante de {@code Z}.
	 * @return la valeur de Z dans ce plan de couleur
	 * @see #zValue
	 */
	public final float getZValue() {
		return this.zValue.get();
	}

	/**
	 * 
	 * Le panneau de mesures est cach&eacute; au moment de sa construction.
	 * 
	 * @param app l'objet principal de l'application
	 * @param pc la plan de couleur associ&eacute; au panneau (ROUGE, VERT ou BLEU)
	 * @param pf la propri&eacute;t&eacute; contenant le plan de couleur s&eacute;lectionn&eacute;
	 * @param zref la r&eacute;ference &agrave; utiliser pour le calcul
	 * @param b1 la moyenne globale du Bristol 1
	 * @param b2 la moyenne globale du Bristol 2
	 * @param s la moyenne globale de la mesure
	 */
	public MeasurePane(AppState app, PlaneColor pc, SimpleObjectProperty pf, SimpleFloatProperty zref, SimpleFloatProperty b1, SimpleFloatProperty b2, SimpleFloatProperty s) {

		// il ne doit pas &ecirc;tre visible &agrave; sa construction
		this.setVisible(false);
		// The pane shows a grade only when planeProperty holds this same plane and that plane is
		// not red. The handlers and GradeBinding compare them with ==, which works because these
		// are enum constants.
		this.plane = pc;
		this.planeProperty = pf;
		/*
		 * Propri&eacute;t&eacute;s calcul&eacute;es, toutes pour le m&ecirc;me plan de couleur. Tous les binding sont soit des StringBinding soit des FloatBinding.
		 * Les valeurs munies d'un Binding suivent n'importe quel changement fait dans une de leurs propri&eacute;t&eacute;s sources.
		 * Ainsi, les valeurs calculees le sont automatiquement.
		 */
		this.referenceValue = zref;
		// These four sources must be assigned before the bindings below are built, because the
		// binding constructors read them to register as listeners.
		this.bristol1 = b1;
		this.bristol2 = b2;
		this.spore = s;
		// Every bound value follows its sources automatically, so none of these properties may be
		// set directly afterwards.
		this.zValue.bind(new ZBinding(this));
		this.ratio.bind(new RatioBinding(this));
		this.grade.bind(new GradeBinding(this));
		this.referenceText.bind(new FormattedBinding(this, referenceValue));
		this.uText.bind(new FormattedBinding(this, ratio));
		
		// This one Background instance is reused by every value field, so all fields carry the
		// plane's background colour.
		final Background bkgd = new Background(new BackgroundFill(this.plane.getBackgroundColor(), CornerRadii.EMPTY, Insets.EMPTY));
		this.setBackground(bkgd);

		/*
		 * Partie graphique : 8 rang&eacute;es compos&eacute;es de 2 colonnes chacune.
		 * Les &eacute;tiquettes sont toutes dans la premi&egrave;re colonne, et les valeurs dans la seconde.
		 */
		/*
		 * 1) Une &eacute;tiquette avec le libell&eacute; du plan de couleur de ce {@code MeasurePane}.
		 */
		Label title = new Label(this.plane.getLabel());
		title.setTextFill(this.plane.getColor());
		title.setUnderline(true);
		title.setStyle("-fx-font-weight: bold;");

		/*
		 * 2) le bloc correspondant &agrave; la valeur moyenne sur le Bristol 1.
		 */
		Label b1Label = new Label("Moyenne Bristol 1 (B1)");
		b1Label.setTextFill(this.plane.getColor());
		TextField bvf1 = new TextField();
		bvf1.setEditable(false);
		bvf1.setStyle(this.plane.getCssStyle());
		bvf1.setBackground(bkgd);
		// The field is read-only, so text only flows from the property to the field. The value is
		// shown with four decimals, e.g. 0.81234 gives "0.8123".
		bvf1.textProperty().bindBidirectional(bristol1, this.longFormat);

		/*
		 * 3) le bloc correspondant &agrave; la valeur moyenne sur le Bristol 2.
		 */
		Label b2Label = new Label("Moyenne Bristol 2 (B2)");
		b2Label.setTextFill(this.plane.getColor());
		TextField bvf2 = new TextField();
		bvf2.setEditable(false);
		bvf2.setStyle(this.plane.getCssStyle());
		bvf2.setBackground(bkgd);
		bvf2.textProperty().bindBidirectional(bristol2, this.longFormat);

		/*
		 * 4) le bloc correspondant &agrave; la valeur moyenne sur la spor&eacute;e, le 'S" de la formule Z = 2S/(B1 + B2).
		 */
		Label gl = new Label("Moyenne Sporée (S)");
		gl.setTextFill(this.plane.getColor());
		TextField svf = new TextField();
		svf.setEditable(false);
		svf.setStyle(this.plane.getCssStyle());
		svf.setBackground(bkgd);
		svf.textProperty().bindBidirectional(spore, this.longFormat);

		/*
		 * 5) le bloc permettant d'afficher le r&eacute;sultat de la formule Z = 2S/(B1 + B2).
		 */
		Label z = new Label("Z = 2*S/(B1+B2)");
		z.setTextFill(this.plane.getColor());
		TextField zvf = new TextField();
		zvf.setEditable(false);
		zvf.setBackground(bkgd);
		// zValue is already bound to ZBinding, and setting a bound property throws. This field
		// must therefore stay non-editable so the text never writes back.
		zvf.textProperty().bindBidirectional(this.zValue, this.longFormat);

		/*
		 * 6) le bloc permettant d'afficher la valeur de Z ref en cours de validit&eacute; : "Z ref" est transform&eacute; en "Zb_ref" ou "Zg_ref" ou "Zr_ref" selon le nom du plan.
		 */
		String refZName;
		// Any plane other than blue or green, red included, is labelled Zr_ref.
		switch (this.plane) {
		case BLUE_PLANE:
			refZName = "Zb_ref";
			break;
		case GREEN_PLANE:
			refZName = "Zg_ref";
			break;
		case RED_PLANE:
		default:
			refZName = "Zr_ref";
			break;
		}
		Label zr = new Label("Référence ("+ refZName + ")");
		zr.setTextFill(this.plane.getColor());
		TextField zrvf = new TextField();
		zrvf.setEditable(false);
		zrvf.setStyle(this.plane.getCssStyle());
		zrvf.setBackground(bkgd);
		// This goes through the formatted string rather than the float, so a NaN reference shows
		// "Couleur non calibrée" instead of a number.
		zrvf.textProperty().bind(this.referenceText);

		/*
		 * 7) le bloc permettant d'afficher le r&eacute;sultat formatt&eacute; de U = Z/Zref, avec le nom de Zref du plan.
		 */
		String uZName = "U = Z / " + refZName;
		Label mul = new Label(uZName);
		mul.setTextFill(this.plane.getColor());
		TextField mulvf = new TextField();
		mulvf.setEditable(false);
		mulvf.setBackground(bkgd);
		mulvf.textProperty().bind(this.uText);

		/*
		 * 8) le bloc qui indique la nuance Romagn&eacute;si
		 */
		Label grader = new Label("Nuance Romagnési");
		grader.setTextFill(this.plane.getColor());
		// Only the grade field gets this black border, which sets it apart from the other values.
		final Border b = new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, BorderWidths.DEFAULT));
		TextField gradev = new TextField();
		gradev.setEditable(false);
		gradev.setStyle(this.plane.getCssStyle() + "-fx-font-weight:bold;");
		gradev.setBorder(b);
		gradev.setBackground(bkgd);
		/*
		 * On associe la nuance Romagn&eacute;si &agrave; l'attribut correspondant de cet objet.
		 */
		gradev.textProperty().bind(this.grade);

		/*
		 * filtre des demandes de menu contextuel sur le champ de la nuance
		 */
		this.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, new ContextMenuHandler(this, gradev));

		/*
		 * un petit menu contextuel qui permet de copier la valeur s&eacute;lectionn&eacute;e
		 */
		MenuItem mi = new MenuItem("Copier la valeur");
		// The copy action takes whatever ContextMenuHandler selected just before the menu opened.
		// It copies the grade alone when the text contains a space.
		mi.setOnAction(new CopyActionHandler(this, gradev));
		ContextMenu cm = new ContextMenu();
		cm.getItems().addAll(mi);
		gradev.setContextMenu(cm);

		/*
		 * on ex&eacute;cute un petit drag and drop : on s&eacute;lectionne la valeur de la cellule, on la place dans un buffer DnD et on invite &agrave; la d&eacute;poser.
		 */
		gradev.setTooltip(new Tooltip("'Drag & Drop' support\u00e9"));
		// The same Tooltip instance goes to both drag handlers: one shows it when the drag starts
		// and the other hides it when the drag ends.
		final Tooltip dragDetect = new Tooltip("'Drag & Drop' en cours");
		gradev.setOnDragDetected(new DragDetectedHandler(this, gradev, dragDetect));
		gradev.setOnDragDone(new DragDoneHandler(this, gradev, dragDetect));

		/*
		 * On place chaque noeud graphique sur les rang&eacute;es et colonnes du gridPane, l'origine &eacute;tant (0, 0) en haut &agrave; gauche.
		 */
		GridPane.setConstraints(title, 0, 0);
		GridPane.setConstraints(b1Label, 0, 1);
		GridPane.setConstraints(bvf1, 1, 1);
		GridPane.setConstraints(b2Label, 0, 2);
		GridPane.setConstraints(bvf2, 1, 2);
		GridPane.setConstraints(gl, 0, 3);
		GridPane.setConstraints(svf, 1, 3);
		GridPane.setConstraints(z, 0, 4);
		GridPane.setConstraints(zvf, 1, 4);
		GridPane.setConstraints(zr, 0, 5);
		GridPane.setConstraints(zrvf, 1, 5);
		GridPane.setConstraints(mul, 0, 6);
		GridPane.setConstraints(mulvf, 1, 6);
		GridPane.setConstraints(grader, 0, 7);
		GridPane.setConstraints(gradev, 1, 7);

		/*
		 * Enfin, on ajoute chaque composant au panneau.
		 */
		this.getChildren().addAll(title, b1Label, bvf1, b2Label, bvf2, gl, svf, z, zvf, zr, zrvf, mul, mulvf, grader, gradev);
	}


}
