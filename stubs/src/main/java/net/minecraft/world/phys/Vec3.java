// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.phys;

/** Immutable double 3D vector. */
public class Vec3 {
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    public Vec3 m_82546_(Vec3 o) {
        return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_);
    }

    public Vec3 m_82549_(Vec3 o) {
        return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_);
    }

    public Vec3 m_82490_(double k) {
        return new Vec3(f_82479_ * k, f_82480_ * k, f_82481_ * k);
    }

    public double m_82553_() {
        return Math.sqrt(lengthSqr());
    }

    public double lengthSqr() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    /** Unit vector in the same direction; a (near) zero vector stays zero. */
    public Vec3 m_82541_() {
        double len = m_82553_();
        return len < 1.0E-4 ? new Vec3(0, 0, 0) : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }

    public double m_82526_(Vec3 o) {
        return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_;
    }

    /** this + (o - this) * t. */
    public Vec3 m_165921_(Vec3 o, double t) {
        return new Vec3(f_82479_ + (o.f_82479_ - f_82479_) * t,
                f_82480_ + (o.f_82480_ - f_82480_) * t,
                f_82481_ + (o.f_82481_ - f_82481_) * t);
    }

    public double m_165924_() {
        return Math.sqrt(f_82479_ * f_82479_ + f_82481_ * f_82481_);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    /**
     * Hash values differ from the game's Vec3, which mixes the coordinates' bit patterns itself
     * rather than through Objects.hash; equal vectors still hash alike here.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(f_82479_, f_82480_, f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
