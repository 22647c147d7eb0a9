/*
 * Callbacks for an account being opened or switched to another.
 */
package elletix.coddleonline.materialnavigationdrawer;

public interface MaterialAccountListener {
    void onAccountOpening(MaterialAccount account);

    void onChangeAccount(MaterialAccount newAccount);
}
