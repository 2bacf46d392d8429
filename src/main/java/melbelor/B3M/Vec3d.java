package melbelor.B3M;

/**
 * A mutable 3D vector for the sky math. The rotations turn the vector in place, so a caller can
 * chain them on one instance.
 */
public class Vec3d
{
	public double x;
	public double y;
	public double z;
	
	private Vec3d(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public static Vec3d newVector(double x, double y, double z)
	{
		return new Vec3d(x, y, z);
	}
	
	/** Turns the vector about the X axis; x stays.*/
	public void rotateAroundX(double radians)
	{
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		// Both new values are worked out from the old y and z before either field is written.
		double y = this.y * cos + this.z * sin;
		double z = this.z * cos - this.y * sin;
		// With radians = pi/2, (0, 1, 0) becomes (0, 0, -1).
		this.y = y;
		this.z = z;
	}
	
	/** Turns the vector about the Z axis; z stays.*/
	public void rotateAroundZ(double radians)
	{
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		// Same order here: writing x first would feed the new x into y's formula. With pi/2, (0,
		// 1, 0) becomes (1, 0, 0).
		double x = this.x * cos + this.y * sin;
		double y = this.y * cos - this.x * sin;
		this.x = x;
		this.y = y;
	}
}
