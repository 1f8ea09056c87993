// Stand-in for the small crypto library's HMAC whose key SecretBox.deriveKey sets up by hand;
// doFinal finishes one message and leaves the digest keyed for the next.
package macs;

import primitives.Digest;
import util.Memoable;

public class Hmac {

    public final Digest digest;
    public final int digestSize;
    public final int blockLength;
    public final byte[] inputPad;
    public final byte[] outputBuf;
    public Memoable ipadState;
    public Memoable opadState;

    public Hmac(final Digest digest) {
        this.digest = digest;
        this.digestSize = digest.getDigestSize();
        this.blockLength = digest.getByteLength();
        this.inputPad = new byte[this.blockLength];
        this.outputBuf = new byte[this.blockLength + this.digestSize];
    }

    public int doFinal(final byte[] out, final int outOff) {
        this.digest.doFinal(this.outputBuf, this.blockLength);
        ((Memoable) this.digest).reset(this.opadState);
        this.digest.update(this.outputBuf, this.blockLength, this.digestSize);
        final int length = this.digest.doFinal(out, outOff);
        ((Memoable) this.digest).reset(this.ipadState);
        return length;
    }
}
