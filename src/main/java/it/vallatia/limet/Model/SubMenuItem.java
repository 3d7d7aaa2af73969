package it.vallatia.limet.Model;

/**
 * A child row of the drawer menu: its text and whether it is the selected screen.
 */
public class SubMenuItem {

    String name;
    boolean checked;

    public SubMenuItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
