/*
 * Holds a mutable pair of floats, a and b, printed as x and y, with copying and value equality.
 */
package imgui;

import java.util.Objects;

public final class ImVec2 implements Cloneable {
	
	public float a, b;
	
	public ImVec2() {}
	
	@Override
	public ImVec2 clone() {
		return new ImVec2(this);
	}
	
	public ImVec2(ImVec2 sibling) {
		c(sibling.a, sibling.b);
	}
	
	/**
	 * Sets both components and returns this so calls can be chained.
	 */
	public ImVec2 c(float x, float y) {
		this.a = x;
		this.b = y;
		return this;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final ImVec2 imVec2 = (ImVec2) o;
		// Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0.
		return Float.compare(imVec2.a, a) == 0 && Float.compare(imVec2.b, b) == 0;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(a, b);
	}
	
	@Override
	public String toString() {
		return "ImVec2{" +
		       "x=" + a +
		       ", y=" + b +
		       '}';
	}
	
}
