/*
 * Item-type function that returns null for every item, including null.
 */
package unnamed

class AICardDialogItemType : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? {
        return null
    }
}
