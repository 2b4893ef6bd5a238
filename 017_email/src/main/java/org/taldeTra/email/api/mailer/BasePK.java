/*
 * Key identity rests on a uid string: equals needs the same concrete class and equal uids, and
 * hashCode is the uid's hash.
 */
package org.taldeTra.email.api.mailer;

import java.io.Serializable;

/**
 * Base primary key for email domain objects.
 */
abstract class BasePK implements Serializable {
	protected String uid;


	/**
	 * Leaves uid null; only the String constructor rejects null.
	 */
	BasePK() {
	}


	BasePK(String uid) {
		if (uid == null) {
			throw new IllegalArgumentException("uid");
		}
		this.uid = uid;
	}


	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj != null && this.getClass() == obj.getClass()) {
			if (obj == this) {
				equal = true;
			}
			else {
				BasePK other = (BasePK) obj;
				equal = this.uid.equals(other.uid);
			}
		}
		return equal;
	}


	public int hashCode() {
		return this.uid.hashCode();
	}
}
