/*
 * Callback invoked with the MaterialSection that was clicked.
 */
package elletix.coddleonline.materialnavigationdrawer;

public interface MaterialSectionListener {
    void onClick(MaterialSection section);
}
