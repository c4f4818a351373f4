/*
 * Encodes and decodes one binary packet made of a 1-byte type, a 4-byte little-endian content
 * length, and the content bytes. One constructor builds the packet bytes from a type and a string.
 * The other parses such bytes back into type, length and content. Both constructors fill the same
 * four fields, so getters give matching values whichever way the bean was built.
 */
package tv.buka.sdk.entity.secret;

public class PackageBean {
    private String content;//tlv读取
    private char type;
    private int length;
    private byte[] buf;

    /**
     * Splits an int into 4 bytes, least significant byte first. For example, 300 (0x012C) becomes
     * {0x2C, 0x01, 0x00, 0x00}.
     */
    private byte[] intToByte(int number) {
        int temp = number;
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (temp & 0xff);//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * Reverses intToByte. Each byte is masked with 0xff so negative bytes do not sign-extend.
     * {0x2C, 0x01, 0, 0} gives 1 + 44... more exactly 0x2C + (0x01 << 8) = 300. If the fourth byte
     * is 0x80 or higher, the result is negative.
     */
    private int byteToInt(byte[] b) {
        int s = 0;
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                s += (b[i] & 0xff) << (8 * i);
            } else {
                s += b[i] & 0xff;
            }
        }
        return s;
    }

    /**
     * Same little-endian sum as byteToInt, cast to char. Here it is applied only to a 1-byte
     * slice, so the result lies in 0 to 255.
     */
    private char byteToChar(byte[] b) {
        int s = 0;
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                s += (b[i] & 0xff) << (8 * i);
            } else {
                s += b[i] & 0xff;
            }
        }
        return (char) s;
    }

    /**
     * Returns a new array holding buf1 followed by buf2. Neither input is modified.
     */
    private byte[] appendBytes(byte[] buf1, byte[] buf2) {
        byte[] buf3 = new byte[buf1.length + buf2.length];
        int i = 0;
        for (; i < buf1.length; i++) {
            buf3[i] = buf1[i];
        }
        for (int j = 0; i < buf3.length; j++, i++) {
            buf3[i] = buf2[j];
        }
        return buf3;
    }

    /**
     * Copies length bytes starting at offset. It throws ArrayIndexOutOfBoundsException if offset +
     * length exceeds in.length.
     */
    private byte[] subBytes(byte[] in, int offset, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = in[i + offset];
        }
        return out;
    }

    /**
     * Null content is encoded as length 0 with no content bytes. getBytes() uses the platform
     * default charset, so length counts bytes, not characters. Only the low 8 bits of type are
     * written, so a char above 255 decodes to a different type.
     */
    public PackageBean(char type, String content) {
        setContent(content);
        setType(type);
        byte[] content_buf = content == null ? new byte[0] : content.getBytes();
        setLength(content_buf.length);
        int index = 0;
        byte type_buf[] = new byte[1 + 4];//放type 和 length

        //编码req
        type_buf[index++] = (byte) (0xff & type);//这里等于0xff 可不写
        byte[] lengthBytes = intToByte(content_buf.length);
        for (byte lengthByte : lengthBytes) {
            type_buf[index++] = lengthByte;
        }
        setBuf(appendBytes(type_buf, content_buf));
    }

    /**
     * The header must be complete: at least 5 bytes. The declared length must fit within the
     * remaining bytes. For example, an 8-byte buffer allows len 0 to 3. Any bytes past 5 + len are
     * kept in buf but ignored for content.
     */
    public PackageBean(byte[] buf) {
        if (buf == null || buf.length < 1 + 4) {
            throw new IllegalArgumentException("package header incomplete");
        }
        setBuf(buf);
        setType(byteToChar(subBytes(buf, 0, 1)));
        int len = byteToInt(subBytes(buf, 1, 4));
        if (len < 0 || len > buf.length - (1 + 4)) {
            throw new IllegalArgumentException("package length out of range: " + len);
        }
        setLength(len);
        byte[] content_buf = subBytes(buf, 1 + 4, len);
        // Decodes with the platform default charset, matching the encoder's getBytes().
        setContent(new String(content_buf));
    }

    public byte[] getBuf() {
        return buf;
    }

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
