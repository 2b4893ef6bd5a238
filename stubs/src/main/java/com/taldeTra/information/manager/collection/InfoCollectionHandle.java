// Stand-in for the host platform: an item that is a collection of other items.
package com.taldeTra.information.manager.collection;

import net.taldeTra.information.Handle;

public interface InfoCollectionHandle extends Handle
{
}
