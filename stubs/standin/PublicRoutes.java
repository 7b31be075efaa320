package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the public pages of the app's own web server (meta-data "melvenix_server"):
 * /public/qrcode?height=&width=&path= answers a PNG QR code, of that size, of the path it is given.
 */
final class PublicRoutes {
    private PublicRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/public/qrcode", call -> {
            int w = Integer.parseInt(call.param("width"));
            int h = Integer.parseInt(call.param("height"));
            BitMatrix m = new QRCodeWriter().encode(call.param("path"), BarcodeFormat.QR_CODE, w, h);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(img);
        });
    }

    /** The picture as a PNG answer. */
    static StandInServer.Reply png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }
}
