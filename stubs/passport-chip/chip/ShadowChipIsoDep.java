/*
 * Stand-in join of Android's IsoDep to a StandInPassportChip under Robolectric: a shadow whose
 * transceive goes to the chip behind the tag (StandInPassportChip.tag()). Tests register it with
 * @Config(shadows = ShadowChipIsoDep.class); IsoDep.get(tag) and getTag() stay real, and connect,
 * close and isConnected come from Robolectric's ShadowBasicTagTechnology.
 */
package chip;

import android.nfc.tech.IsoDep;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(IsoDep.class)
public class ShadowChipIsoDep extends ShadowBasicTagTechnology {
    @RealObject
    private IsoDep isoDep;
    private int timeout = 300;

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return StandInPassportChip.of(isoDep.getTag()).transceive(data);
    }

    @Implementation
    protected int getMaxTransceiveLength() {
        return 261;
    }

    @Implementation
    protected boolean isExtendedLengthApduSupported() {
        return false;
    }

    @Implementation
    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Implementation
    protected int getTimeout() {
        return timeout;
    }
}
