/*
 * Copies into a new list, in iteration order, the items that the subclass's matches test accepts.
 */
package app.catalog2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemFilter<T1> {

	public abstract boolean matches(T1 item);

	public List<T1> filter(Collection<T1> items){
		List<T1> list = new ArrayList<>();
		for (T1 i1 : items){
			if(matches(i1)){
				list.add(i1);
			}
		}
		return list;
	}
}
