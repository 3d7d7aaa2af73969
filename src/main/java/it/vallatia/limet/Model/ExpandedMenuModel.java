package it.vallatia.limet.Model;

/**
 * A row of the drawer menu: its text and whether it is the selected screen.
 */
public class ExpandedMenuModel {

    String iconName = "";
    boolean checked;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
