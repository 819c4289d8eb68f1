/*
 * Stand-in for the printer's native library, which can't be had here: the receipt printer and the
 * cash drawer wired to it are a device. It exports only the SAM4S_* functions that
 * service.Sam4sIOutil calls, with the signatures of service.Sam4sIOlib, and does the device's work
 * visibly: every call is written as one line with its data to the file named by the environment
 * variable SAM4S_DEVICE_LOG, or to standard output when it is unset.
 *
 * Calls return 0 on success and -1 on failure; SAM4S_GetLastError then gives the reason.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SAM4S_ERR_NO_DEVICE 1
#define SAM4S_ERR_BARCODE_TYPE 2
#define SAM4S_ERR_NOT_BMP 3

typedef struct {
	char path[256];
} device_t;

static int last_error = 0;

static void device_log(const char *format, ...)
{
	const char *name = getenv("SAM4S_DEVICE_LOG");
	FILE *out = name != NULL && *name != '\0' ? fopen(name, "a") : stdout;
	va_list args;

	if (out == NULL)
		return;
	va_start(args, format);
	vfprintf(out, format, args);
	va_end(args);
	fputc('\n', out);
	if (out == stdout)
		fflush(out);
	else
		fclose(out);
}

static int fail(int error)
{
	last_error = error;
	return -1;
}

static int ok(void)
{
	last_error = 0;
	return 0;
}

void *SAM4S_CreateDevicePointer(const char *deviceName, int flags)
{
	device_t *device;

	if (deviceName == NULL || *deviceName == '\0') {
		last_error = SAM4S_ERR_NO_DEVICE;
		return NULL;
	}
	device = calloc(1, sizeof(device_t));
	if (device == NULL) {
		last_error = SAM4S_ERR_NO_DEVICE;
		return NULL;
	}
	strncpy(device->path, deviceName, sizeof(device->path) - 1);
	device_log("OPEN %s flags=%d", device->path, flags);
	ok();
	return device;
}

int SAM4S_DestroyDevicePointer(device_t *device)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("CLOSE %s", device->path);
	free(device);
	return ok();
}

int SAM4S_GetLastError(device_t *device)
{
	(void)device;
	return last_error;
}

int SAM4S_PrintText(device_t *device, const char *text, int length, int encoding)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("TEXT %s encoding=%d \"%.*s\"", device->path, encoding, length, text);
	return ok();
}

/* The barcode types of sam4sconstants.SAM4SConstant: 0x101 to 0x109, QR 0x110, PDF417 0x111. */
int SAM4S_PrintBarcode(device_t *device, int barcodeType, const char *data, int length)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	if (!((barcodeType >= 0x101 && barcodeType <= 0x109) || barcodeType == 0x110 || barcodeType == 0x111))
		return fail(SAM4S_ERR_BARCODE_TYPE);
	device_log("BARCODE %s type=0x%x \"%.*s\"", device->path, barcodeType, length, data);
	return ok();
}

int SAM4S_CutPaper(device_t *device)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("CUT %s", device->path);
	return ok();
}

int SAM4S_FeedAndCutPaper(device_t *device)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("FEED_CUT %s", device->path);
	return ok();
}

static unsigned int le32(const unsigned char *p)
{
	return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned int)p[3] << 24);
}

/* A BMP file: "BM", its size, then a header of at least 40 bytes with width and height. */
int SAM4S_IsBMPSupported(device_t *device, const unsigned char *image)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	if (image == NULL || image[0] != 'B' || image[1] != 'M' || le32(image + 2) < 54 || le32(image + 14) < 40)
		return fail(SAM4S_ERR_NOT_BMP);
	return ok();
}

int SAM4S_PrintImage(device_t *device, const unsigned char *image)
{
	if (SAM4S_IsBMPSupported(device, image) != 0)
		return -1;
	device_log("IMAGE %s width=%d height=%d bytes=%u", device->path, (int)le32(image + 18),
		   abs((int)le32(image + 22)), le32(image + 2));
	return ok();
}

int SAM4S_OpenCashDrawerA(device_t *device, int timeOn, int timeOff)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("DRAWER_A %s on=%d off=%d", device->path, timeOn, timeOff);
	return ok();
}

int SAM4S_OpenCashDrawerB(device_t *device, int timeOn, int timeOff)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("DRAWER_B %s on=%d off=%d", device->path, timeOn, timeOff);
	return ok();
}

/* The stand-in has no sensors: a device that is there reports 0, no error bits set. */
int SAM4S_GetPrinterStatus(device_t *device)
{
	if (device == NULL)
		return fail(SAM4S_ERR_NO_DEVICE);
	device_log("STATUS %s", device->path);
	ok();
	return 0;
}
