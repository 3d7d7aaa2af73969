package it.vallatia.limet.Model;

/**
 * A row of the drawer menu: its text and whether it is the selected screen.
 */
public class ExpandedMenuModel {

    String name = "";
    boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
